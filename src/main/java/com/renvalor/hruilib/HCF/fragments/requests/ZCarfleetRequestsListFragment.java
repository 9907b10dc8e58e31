/*
 * Lists a driver's car booking items over a date range, loaded in the background each time the
 * fragment starts; the driver and range come from the arguments. Taps on an item or on the empty
 * view go to the host activity only if it implements the matching listener interface; otherwise
 * they are ignored. The host can also call updateList to reload.
 */
package com.renvalor.hruilib.HCF.fragments.requests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HCF.IHRCarBookingItem;
import com.renvalor.hrobjects.HCF.HRCarBookingFilter;
import com.renvalor.hrobjects.HCF.HRCarBookingLister;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hruilib.HCF.adapters.CarBookingItemsAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.List;

/**
 * The driver's pending requests and reservations in a range; a tap opens one through the host
 * (OnCarBookingItemSelectedListener), a tap on the empty list asks for a new request.
 */
public class ZCarfleetRequestsListFragment extends HRFragment {
  public interface OnCarBookingItemSelectedListener {
    void onCarBookingItemSelected(IHRCarBookingItem item);
  }

  public interface OnNewCarRequestListener {
    void onNewCarRequest();
  }

  private static final String DRIVER_ARG = "driver", RANGE_ARG = "range";
  /**
   * Final and created with the fragment, so it outlives view recreation and keeps the last items
   * it was given.
   */
  private final CarBookingItemsAdapter adapter = new CarBookingItemsAdapter();

  public static ZCarfleetRequestsListFragment newInstance(HRSubject driver, IHRDateRange range) {
    ZCarfleetRequestsListFragment f = new ZCarfleetRequestsListFragment();
    Bundle args = new Bundle();
    // The driver is stored as company id then subject id, and the range as a Parcelable, so both
    // survive recreation.
    args.putStringArray(DRIVER_ARG, new String[] {driver.getCompanyId(), driver.getSubjectId()});
    args.putParcelable(RANGE_ARG, range);
    f.setArguments(args);
    return f;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout's root is the recycler view itself, which becomes the fragment's view.
    HRSupportedEmptyRecyclerView list = (HRSupportedEmptyRecyclerView) inflater.inflate(R.layout.hcf_fragment_requests_list, container, false);
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    list.setAdapter(adapter);
    list.setEmptyViewMessage(getString(R.string.hcf_no_bookings));
    // Shown while the list is empty; its click asks the host for a new request.
    list.setOnEmptyViewClickedListener(() -> {
      if (getActivity() instanceof OnNewCarRequestListener) ((OnNewCarRequestListener) getActivity()).onNewCarRequest();
    });
    adapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<IHRCarBookingItem>() {
      @Override
      public void onItemClick(IHRCarBookingItem item) {
        if (getActivity() instanceof OnCarBookingItemSelectedListener)
          ((OnCarBookingItemSelectedListener) getActivity()).onCarBookingItemSelected(item);
      }

      // Long presses do nothing.
      @Override
      public void onItemLongClick(IHRCarBookingItem item) {
      }
    });
    return list;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Reloads each time the fragment starts again, not only when it is first created.
    updateList();
  }

  /** Reloads the list from the local tables in the background. */
  public void updateList() {
    // Without a view there is nothing to fill, so no job is started.
    if (getView() == null) return;
    // Arguments are read on the main thread and captured by the background job.
    String[] driver = requireArguments().getStringArray(DRIVER_ARG);
    IHRDateRange range = requireArguments().getParcelable(RANGE_ARG);
    createAsyncJobManager(new SimpleAsyncJob<List<IHRCarBookingItem>>() {
      @Override
      public List<IHRCarBookingItem> onExecuteInBackground(Bundle args, errorInfo err) {
        // Runs in onExecuteInBackground, so the local tables are not queried on the main thread.
        return HRCarBookingLister.list(new HRSbjIdent(driver[0], driver[1]), range, HRCarBookingFilter.filterAll(), err);
      }

      @Override
      public void onJobExecuted(List<IHRCarBookingItem> items) {
        // The loaded items reach the adapter in onJobExecuted, separately from the query.
        adapter.setItems(items);
      }
    }, new errorInfo()).execute();
  }
}

/*
 * Shows the stored diary requests whose period overlaps a date range. The range lives in the
 * fragment's arguments, so it is kept when the fragment is recreated. Each refresh queries the
 * local database again and replaces the adapter's items. Refresh runs when the view is created,
 * when the range changes, and when the host asks for it. Row events go to the host activity
 * through a cast.
 */
package com.renvalor.hruilib.TMW.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Diary;
import com.renvalor.hrobjects.GTL.HRRequestTMW_Diary;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.TMW.adapters.TeamworkRequestsDiaryAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored teamwork diary requests meeting a period; rows report to the host activity, which
 * must be a TeamworkRequestsDiaryAdapter.OnRequestClickListener.
 */
public class HRTeamworkDiaryListFragment extends HRFragment {
  private static final String RANGE_ARG = "range";
  private TeamworkRequestsDiaryAdapter adapter;

  public static HRTeamworkDiaryListFragment newInstance(IHRDateRange range) {
    HRTeamworkDiaryListFragment f = new HRTeamworkDiaryListFragment();
    // The bundle must exist before setRange, which writes into requireArguments; the refresh it
    // triggers does nothing yet because there is no adapter.
    f.setArguments(new Bundle());
    f.setRange(range);
    return f;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    HRSupportedEmptyRecyclerView list = (HRSupportedEmptyRecyclerView) inflater.inflate(R.layout.tmw_fragment_diary_list, container, false);
    adapter = new TeamworkRequestsDiaryAdapter(getContext());
    // A host that does not implement the listener makes this cast throw ClassCastException.
    adapter.setOnRequestClickListener((TeamworkRequestsDiaryAdapter.OnRequestClickListener) getActivity());
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    list.setAdapter(adapter);
    list.setEmptyViewMessage(getString(R.string.teamwork_no_requests));
    // This is the first read, since every earlier refresh returned early.
    refresh();
    return list;
  }

  /** Shows the requests of the range. */
  public void setRange(IHRDateRange range) {
    // Kept in the arguments rather than a field, so a recreated fragment shows the same range.
    requireArguments().putParcelable(RANGE_ARG, range);
    refresh();
  }

  /** Reads the requests again: those whose period meets the range, by start date and main entity. */
  public void refresh() {
    // Before onCreateView there is nothing to fill; the range is read once the view exists.
    if (adapter == null)
      return;
    IHRDateRange range = requireArguments().getParcelable(RANGE_ARG);
    HRRequestTMW_Diary proto = new HRRequestTMW_Diary();
    DbIteratorContainer container = new DbIteratorContainer();
    // This is an overlap test. For example, a request from 25 February to 5 March is listed for
    // March, because its start is on or before 31 March and its end is on or after 1 March.
    container.setQryString(proto.getSelectString() + "where start_date <= ? and end_date >= ? order by start_date, entity_value");
    // Parameter 0 is the range's end and parameter 1 its start, matching the order of the
    // placeholders.
    container.getStmtIterate().setParameter(range.getEndDate(), 0).setParameter(range.getStartDate(), 1);
    List<IHRRequestTMW_Diary> requests = new ArrayList<>();
    errorInfo err = new errorInfo();
    // Each call is made on the object returned by the previous one, starting from the prototype,
    // and the loop stops when null is returned.
    for (DbDao r = proto; (r = r.iterateOnNew(container, err)) != null; )
      requests.add((IHRRequestTMW_Diary) r);
    adapter.setItems(requests);
  }
}

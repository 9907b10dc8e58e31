/*
 * Feeds a RecyclerView whose position 0 is always a "new stamp" item, followed by the stamps
 * shifted by one, so position n shows stamps.get(n - 1). Each stamp row shows the stamp's time and
 * its direction caption from StampingsViewUtils. It also shows the employee, or a not-found text
 * when HRPersonInfo.isSbjEmpAllOk rejects the stamp's person info. Taps go to the
 * OnStampItemActionListener, which is looked up at click time.
 */
package com.renvalor.hruilib.apps.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

/** The day's stamps of the clock-in dashboard, after a first "new stamp" item. */
public class DashboardStampsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final int TYPE_NEW = 0;
  private static final int TYPE_STAMP = 1;

  public interface OnStampItemActionListener {
    void onStampClicked(IHRStamp stamp);

    void onNewStampRequested();
  }

  /**
   * Never null; a given list is kept as is, not copied.
   */
  private List<IHRStamp> stamps = new ArrayList<>();
  private OnStampItemActionListener listener;

  public void setOnStampItemActionListener(OnStampItemActionListener listener) {
    this.listener = listener;
  }

  /** A null list shows no stamps. */
  public void setStampsItems(List<IHRStamp> stamps) {
    this.stamps = stamps != null ? stamps : new ArrayList<IHRStamp>();
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    return position == 0 ? TYPE_NEW : TYPE_STAMP;
  }

  @Override
  public int getItemCount() {
    // One more than the stamps for the new-stamp item, so an empty list still shows that item.
    return stamps.size() + 1;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(
        viewType == TYPE_NEW ? R.layout.layout_dashboard_new_stamp_item : R.layout.layout_dashboard_stamp_item, parent, false);
    // Anonymous subclass because RecyclerView.ViewHolder is abstract; the views are looked up
    // again on every bind.
    return new RecyclerView.ViewHolder(v) {
    };
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    View v = holder.itemView;
    // Position 0 has no data to fill, only its click action.
    if (position == 0) {
      v.setOnClickListener(x -> {
        if (listener != null) listener.onNewStampRequested();
      });
      return;
    }
    // Position 1 shows the first stamp.
    final IHRStamp stamp = stamps.get(position - 1);
    ((TextView) v.findViewById(R.id.time)).setText(stamp.getItemTime().toShortString(v.getContext()));
    ((TextView) v.findViewById(R.id.direction)).setText(StampingsViewUtils.getUnifiedDirectionOperationCaption(v.getContext(), stamp));
    ((TextView) v.findViewById(R.id.subject)).setText(HRPersonInfo.isSbjEmpAllOk(stamp.getPersonInfo())
        ? stamp.getPersonInfo().getFormattedEmployee(v.getContext(), false) : v.getContext().getString(R.string.subject_not_found));
    v.setOnClickListener(x -> {
      if (listener != null) listener.onStampClicked(stamp);
    });
  }
}

/*
 * Adapts a list of HRStampData to rows of the stamps review list item layout. setData swaps the
 * backing list and refreshes it, and StampViewHolder caches the row's five text views.
 * onBindViewHolder fills the time and direction caption for each stamp, and fills the employee and
 * company lines only when the stamp's person info passes isSbjEmpAllOk. The send-info line of the
 * layout is hidden on every row.
 */
package com.renvalor.hruilib.GTL.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.StampingsViewUtils;

import java.util.ArrayList;
import java.util.List;

/** The stamps of a multi-quick session: time, stamp type and person. */
public class HRMultiQuickStampsAdapter extends RecyclerView.Adapter<HRMultiQuickStampsAdapter.StampViewHolder> {
  private List<HRStampData> stamps = new ArrayList<>();

  /** The list is shown as it is (not copied): notify after changing it. */
  public void setData(List<HRStampData> stamps) {
    // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
    this.stamps = stamps != null ? stamps : new ArrayList<>();
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public StampViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new StampViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stamps_review_list_item, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull StampViewHolder holder, int position) {
    HRStampData stamp = stamps.get(position);
    View v = holder.itemView;
    holder.time.setText(stamp.getItemTime().toShortString(v.getContext()));
    holder.direction.setText(StampingsViewUtils.getUnifiedDirectionOperationCaption(v.getContext(), stamp));
    // Visibility is set again on every bind because holders are reused. A row that first showed a
    // person can later hold a stamp without one.
    boolean person = HRPersonInfo.isSbjEmpAllOk(stamp.getPersonInfo());
    // GONE rather than INVISIBLE, so rows without a valid person take no space for the employee
    // and company lines.
    holder.subject.setVisibility(person ? View.VISIBLE : View.GONE);
    holder.subjectInfo.setVisibility(person ? View.VISIBLE : View.GONE);
    if (person) {
      holder.subject.setText(stamp.getPersonInfo().getFormattedEmployee(v.getContext(), false));
      holder.subjectInfo.setText(stamp.getPersonInfo().getFormattedCompany(v.getContext(), true));
    }
    // The layout's send info has no use in this list, so it is hidden in every row.
    holder.sendInfo.setVisibility(View.GONE);
  }

  @Override
  public int getItemCount() {
    return stamps.size();
  }

  static class StampViewHolder extends RecyclerView.ViewHolder {
    final TextView time, direction, subject, subjectInfo, sendInfo;

    StampViewHolder(View itemView) {
      super(itemView);
      time = itemView.findViewById(R.id.time);
      direction = itemView.findViewById(R.id.direction);
      subject = itemView.findViewById(R.id.subject);
      subjectInfo = itemView.findViewById(R.id.subjectInfo);
      sendInfo = itemView.findViewById(R.id.sendInfo);
    }
  }
}

/*
 * Lists IHRStamp rows, optionally headed by one "add" tile at position 0, and reports taps through
 * OnMyStampsActionListener. The canAddNew flag shifts every stamp by one position. getItemCount
 * adds the tile, getItemViewType returns VIEW_TYPE_ADD_NEW only at position 0, and
 * onBindViewHolder subtracts the same offset before indexing stamps. Both setters call
 * notifyDataSetChanged, so the list is redrawn after either change.
 */
package com.renvalor.hruilib.ERM.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Workspace list of the logged employee's stamps (time, date, direction), headed by an "add
 * stamp" tile while canAddNew.
 */
public class WorkspaceMyStampsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final int VIEW_TYPE_ADD_NEW = 0;
  private static final int VIEW_TYPE_STAMP = 1;

  public interface OnMyStampsActionListener {
    void onMyStampsClick(IHRStamp item);

    void onAddNewMyStamps();
  }

  /**
   * Never null, because setStamps replaces null with an empty list, so getItemCount can always
   * call size. The list passed in is stored as given.
   */
  private List<IHRStamp> stamps = new ArrayList<>();
  private boolean canAddNew;
  private OnMyStampsActionListener listener;

  public void setCanAddNew(boolean canAddNew) {
    this.canAddNew = canAddNew;
    notifyDataSetChanged();
  }

  public void setStamps(List<IHRStamp> stamps) {
    this.stamps = stamps != null ? stamps : new ArrayList<>();
    notifyDataSetChanged();
  }

  public void setOnMyStampsActionListener(OnMyStampsActionListener listener) { this.listener = listener; }

  @Override
  public int getItemViewType(int position) {
    // Example: with canAddNew and two stamps, positions 0, 1 and 2 give ADD_NEW, STAMP, STAMP.
    // Without it, both positions are STAMP.
    return canAddNew && position == 0 ? VIEW_TYPE_ADD_NEW : VIEW_TYPE_STAMP;
  }

  @Override
  public int getItemCount() { return stamps.size() + (canAddNew ? 1 : 0); }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == VIEW_TYPE_ADD_NEW) {
      // The add tile needs no fields, so an anonymous ViewHolder over its layout is enough.
      // onBindViewHolder tells it apart by its not being a StampViewHolder.
      return new RecyclerView.ViewHolder(inflater.inflate(R.layout.erm_layout_workspace_add_stamp_item, parent, false)) { };
    }
    return new StampViewHolder(inflater.inflate(R.layout.erm_layout_workspace_stamp_list_item, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof StampViewHolder) {
      // Example: at position 2 with the tile shown, this reads stamps.get(1). The stamp is
      // captured as final, so the click reports the stamp bound to this row.
      final IHRStamp stamp = stamps.get(position - (canAddNew ? 1 : 0));
      ((StampViewHolder) holder).bind(stamp);
      holder.itemView.setOnClickListener(v -> {
        // The listener is read at click time, so one set after binding is still used. With none
        // set, the tap does nothing.
        if (listener != null) listener.onMyStampsClick(stamp);
      });
    } else {
      holder.itemView.setOnClickListener(v -> {
        if (listener != null) listener.onAddNewMyStamps();
      });
    }
  }

  static class StampViewHolder extends RecyclerView.ViewHolder {
    final TextView time;
    final TextView date;
    final TextView direction;

    StampViewHolder(@NonNull View v) {
      super(v);
      time = v.findViewById(R.id.stamp_time);
      date = v.findViewById(R.id.stamp_date);
      direction = v.findViewById(R.id.stamp_direction);
    }

    void bind(IHRStamp stamp) {
      time.setText(stamp.getItemTime().buildHRTime().toShortString());
      date.setText(stamp.getItemDate().toMediumString());
      // The direction caption is resolved with the row's own context.
      direction.setText(stamp.getDirection().getCaption(itemView.getContext()));
    }
  }
}

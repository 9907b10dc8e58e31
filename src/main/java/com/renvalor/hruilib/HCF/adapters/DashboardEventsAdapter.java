/*
 * Lists past car events after a fixed first card for adding a new one. Position 0 is always the
 * add card and position n shows event n-1, so the item count is one more than the number of
 * events. Taps go to an optional OnEventsActionListener. Event cards reuse the deadlines adapter's
 * layout and view holder.
 */
package com.renvalor.hruilib.HCF.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HCF.IHRCarFleetHistoryEvent;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

/** Dashboard cards of the past car events, after an "add event" card. */
public class DashboardEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public interface OnEventsActionListener {
    void onEventClick(IHRCarFleetHistoryEvent item);

    void onAddNewEvent();
  }

  private static final int ADD_TYPE = 1, EVENT_TYPE = 2;
  private List<IHRCarFleetHistoryEvent> events = new ArrayList<>();
  private OnEventsActionListener listener;

  public void setEvents(List<IHRCarFleetHistoryEvent> events) {
    // Null becomes an empty list, so getItemCount never dereferences null and the add card still
    // shows. The caller's list is held as given.
    this.events = events != null ? events : new ArrayList<>();
    notifyDataSetChanged();
  }

  public void setOnEventsActionListener(OnEventsActionListener listener) { this.listener = listener; }

  @Override public int getItemCount() { return events.size() + 1; }

  /**
   * With three events the count is 4: position 0 is ADD_TYPE and positions 1 to 3 are EVENT_TYPE.
   */
  @Override public int getItemViewType(int position) { return position == 0 ? ADD_TYPE : EVENT_TYPE; }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == ADD_TYPE)
      return new RecyclerView.ViewHolder(inflater.inflate(R.layout.hcf_layout_dashboard_add_event, parent, false)) { };
    return new DashboardDeadlinesAdapter.EventViewHolder(inflater.inflate(R.layout.hcf_layout_dashboard_event_item, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (position == 0) {
      // The listener is read when the tap happens, so one set after binding still gets it.
      holder.itemView.setOnClickListener(v -> { if (listener != null) listener.onAddNewEvent(); });
      return;
    }
    // Minus one skips the add card, so position 1 shows events.get(0). The cast holds because
    // positions other than 0 were created as EVENT_TYPE holders.
    IHRCarFleetHistoryEvent event = events.get(position - 1);
    ((DashboardDeadlinesAdapter.EventViewHolder) holder).bind(event);
    holder.itemView.setOnClickListener(v -> { if (listener != null) listener.onEventClick(event); });
  }
}

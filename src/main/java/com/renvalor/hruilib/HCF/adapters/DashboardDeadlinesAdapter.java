/*
 * Turns each car fleet history event into a dashboard card with its date, description and car. The
 * base list adapter supplies the items and calls the item-level onBindViewHolder. The nested view
 * holder looks up its views once and fills them on each bind; DashboardEventsAdapter reuses the
 * same layout and holder for its event cards.
 */
package com.renvalor.hruilib.HCF.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HCF.IHRCarFleetHistoryEvent;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;

/** Dashboard cards of the upcoming car deadlines. */
public class DashboardDeadlinesAdapter extends ClickableListRecyclerAdapter<IHRCarFleetHistoryEvent, DashboardDeadlinesAdapter.EventViewHolder> {

  @NonNull
  @Override
  public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView adds the card itself; the parent is passed
    // only so the root's layout params resolve.
    return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hcf_layout_dashboard_event_item, parent, false));
  }

  @Override
  protected void onBindViewHolder(@NonNull EventViewHolder holder, IHRCarFleetHistoryEvent item) {
    // The base adapter's binding runs before the texts are filled in.
    super.onBindViewHolder(holder, item);
    holder.bind(item);
  }

  static class EventViewHolder extends RecyclerView.ViewHolder {
    /**
     * Found once per holder, so rebinding a recycled card does no view search.
     */
    final TextView date, description, car;

    EventViewHolder(@NonNull View itemView) {
      super(itemView);
      date = itemView.findViewById(R.id.event_date_text);
      description = itemView.findViewById(R.id.event_description_text);
      car = itemView.findViewById(R.id.event_car_text);
    }

    void bind(IHRCarFleetHistoryEvent item) {
      // A zero event date shows as empty text instead of a formatted zero date.
      date.setText(item.getEventDate().isZero() ? "" : item.getEventDate().toShortString());
      description.setText(item.getDescription());
      car.setText(item.getCarDescription());
    }
  }
}

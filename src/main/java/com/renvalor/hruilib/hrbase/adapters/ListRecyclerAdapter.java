package com.renvalor.hruilib.hrbase.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items; subclasses create and bind the rows.
 */
public abstract class ListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  private List<T> items = new ArrayList<>();

  /** Replaces the items (null: none) and redraws the list. */
  public void setItems(List<? extends T> items) {
    this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
    notifyDataSetChanged();
  }

  public T getItemAt(int position) { return items.get(position); }

  @Override
  public int getItemCount() { return items.size(); }
}

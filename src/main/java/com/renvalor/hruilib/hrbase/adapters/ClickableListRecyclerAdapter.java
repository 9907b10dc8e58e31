package com.renvalor.hruilib.hrbase.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of a list of items that reports taps and long taps on a row to its
 * OnItemClickListener. Subclasses bind a row in onBindViewHolder(holder, item).
 */
public abstract class ClickableListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  public interface OnItemClickListener<T> {
    void onItemClick(T item);

    void onItemLongClick(T item);
  }

  protected List<T> items = new ArrayList<>();
  private OnItemClickListener<T> onItemClickListener;

  /** Replaces the items (null: none) and redraws the list. */
  public void setItems(List<T> items) {
    this.items = items != null ? items : new ArrayList<>();
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(OnItemClickListener<T> listener) {
    this.onItemClickListener = listener;
  }

  @Override
  public int getItemCount() { return items.size(); }

  @Override
  public void onBindViewHolder(@NonNull VH holder, int position) {
    onBindViewHolder(holder, items.get(position));
  }

  /** Binds the row of item; the base sets the click listeners. */
  protected void onBindViewHolder(@NonNull VH holder, final T item) {
    holder.itemView.setOnClickListener(v -> {
      if (onItemClickListener != null) onItemClickListener.onItemClick(item);
    });
    holder.itemView.setOnLongClickListener(v -> {
      if (onItemClickListener == null) return false;
      onItemClickListener.onItemLongClick(item);
      return true;
    });
  }
}

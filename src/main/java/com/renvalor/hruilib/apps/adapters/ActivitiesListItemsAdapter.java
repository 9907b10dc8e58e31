/*
 * Backs a RecyclerView list of HighlightedItemInfo rows, each showing a title resource and a
 * count. Through HeaderStickyAdapter it supplies one sticky header, since every position has
 * header id 0. setItemsInfo replaces the list and, when a total listener is set, sums the counts
 * and reports the total. A tapped row is passed with its info to the click listener. Both
 * listeners are looked up when the event happens, so they may be set or changed at any time.
 */
package com.renvalor.hruilib.apps.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.decorations.HeaderStickyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the "activities" bottom sheet: for each screen with something to look at (unread
 * documents...) its title and count, under one "to do" header. The grand total goes to the
 * OnActivitiesListGrandTotalUpdateListener each time the items change.
 */
public class ActivitiesListItemsAdapter extends RecyclerView.Adapter<ActivitiesListItemsAdapter.ItemViewHolder>
    implements HeaderStickyAdapter<ActivitiesListItemsAdapter.HeaderViewHolder> {

  /**
   * Receives the info of the tapped row.
   */
  public interface OnActivitiesListItemClickedListener {
    void onActivitiesListItemClicked(@NonNull HighlightedItemInfo itemInfo);
  }

  /**
   * Receives the sum of all row counts after each setItemsInfo.
   */
  public interface OnActivitiesListGrandTotalUpdateListener {
    void onActivitiesListGrandTotalUpdate(int grandTotal);
  }

  /** A screen of the navigation menu with highlightedItemsCount items to look at. */
  public static class HighlightedItemInfo implements Comparable<HighlightedItemInfo> {
    /**
     * Id of the navigation menu item the row leads to; this class only stores and returns it.
     */
    private final int navigationMenuItemIdLink;
    /**
     * String resource shown as the row title.
     */
    private final int titleRes;
    private final int highlightedItemsCount;
    /**
     * Arguments handed over with the click; they are not checked for null here.
     */
    private final Bundle onClickArguments;

    public HighlightedItemInfo(int navigationMenuItemIdLink, int titleRes, int highlightedItemsCount, Bundle onClickArguments) {
      this.navigationMenuItemIdLink = navigationMenuItemIdLink;
      this.titleRes = titleRes;
      this.highlightedItemsCount = highlightedItemsCount;
      this.onClickArguments = onClickArguments;
    }

    public int getNavigationMenuItemIdLink() { return navigationMenuItemIdLink; }

    public int getHighlightedItemsCount() { return highlightedItemsCount; }

    public Bundle getOnClickArguments() { return onClickArguments; }

    /** Most items first. */
    @Override
    public int compareTo(HighlightedItemInfo o) {
      // The arguments are swapped to sort in descending order. Example: for counts 5 and 2,
      // comparing the 2-item with the 5-item gives Integer.compare(5, 2) = 1, so the 5 comes
      // first. The adapter itself never sorts, so any sorting happens before setItemsInfo.
      return Integer.compare(o.highlightedItemsCount, highlightedItemsCount);
    }
  }

  /**
   * Never null, because setItemsInfo replaces null with an empty list; a given list is kept as is.
   */
  private List<HighlightedItemInfo> itemsInfo = new ArrayList<>();
  private OnActivitiesListItemClickedListener onItemClickedListener;
  private OnActivitiesListGrandTotalUpdateListener onGrandTotalUpdateListener;

  public void setOnActivitiesListItemClickedListener(OnActivitiesListItemClickedListener listener) {
    this.onItemClickedListener = listener;
  }

  public void setOnActivitiesListGrandTotalUpdateListener(OnActivitiesListGrandTotalUpdateListener listener) {
    this.onGrandTotalUpdateListener = listener;
  }

  public void setItemsInfo(List<HighlightedItemInfo> itemsInfo) {
    this.itemsInfo = itemsInfo != null ? itemsInfo : new ArrayList<>();
    if (onGrandTotalUpdateListener != null) {
      int total = 0;
      // Example: counts 3, 0 and 4 report 7. An empty list reports 0.
      for (HighlightedItemInfo info : this.itemsInfo) total += info.getHighlightedItemsCount();
      onGrandTotalUpdateListener.onActivitiesListGrandTotalUpdate(total);
    }
  }

  @NonNull
  @Override
  public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.base_layout_activities_list_item, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
    // The click reports the info bound here; a replaced list shows up only at the next bind.
    final HighlightedItemInfo info = itemsInfo.get(position);
    holder.title.setText(info.titleRes);
    holder.count.setText(String.valueOf(info.getHighlightedItemsCount()));
    holder.itemView.setOnClickListener(v -> {
      if (onItemClickedListener != null) onItemClickedListener.onActivitiesListItemClicked(info);
    });
  }

  @Override
  public int getItemCount() { return itemsInfo.size(); }

  /**
   * HeaderStickyAdapter asks for the adapter it decorates, and this class is both.
   */
  @Override
  public RecyclerView.Adapter getRecyclerViewAdapter() { return this; }

  /**
   * The same header id for every position gives a single header over the whole list.
   */
  @Override
  public long getHeaderId(int position) { return 0; }

  @Override
  public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.base_layout_activities_list_header, parent, false));
  }

  @Override
  public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int position) { }

  static class ItemViewHolder extends RecyclerView.ViewHolder {
    final TextView title;
    final TextView count;

    ItemViewHolder(View v) {
      super(v);
      title = v.findViewById(R.id.activities_list_item_title);
      count = v.findViewById(R.id.activities_list_item_count);
    }
  }

  static class HeaderViewHolder extends RecyclerView.ViewHolder {
    HeaderViewHolder(View v) { super(v); }
  }
}

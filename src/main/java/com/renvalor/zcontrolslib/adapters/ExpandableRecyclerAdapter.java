package com.renvalor.zcontrolslib.adapters;

import androidx.recyclerview.widget.RecyclerView;

/** Base of adapters that show a tree as a flat list of ListItems, each of a view type. */
public abstract class ExpandableRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  /** A row of the tree; its type is the row's view type. */
  public static class ListItem {
    public final int itemType;

    public ListItem(int itemType) {
      this.itemType = itemType;
    }
  }
}

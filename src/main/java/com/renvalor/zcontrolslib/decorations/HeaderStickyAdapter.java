package com.renvalor.zcontrolslib.decorations;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Adapter whose rows are grouped under headers drawn by HeaderItemDecoration. */
public interface HeaderStickyAdapter<VH extends RecyclerView.ViewHolder> {
  RecyclerView.Adapter getRecyclerViewAdapter();

  /** Rows with the same id share one header. */
  long getHeaderId(int position);

  VH onCreateHeaderViewHolder(ViewGroup parent);

  void onBindHeaderViewHolder(VH viewholder, int position);
}

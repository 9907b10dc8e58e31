/*
 * Draws group headers over a RecyclerView's rows using a HeaderStickyAdapter. A row starts a group
 * when it is first or its header id differs from the row before it. getItemOffsets reserves space
 * above each such row by building and measuring its header. onDrawOver walks the visible children
 * top to bottom: it draws a header over the topmost child and over each later group start. The
 * topmost child's header is pinned at the top until the last row of its group scrolls up and
 * pushes it off. Header views are created and bound again on every call.
 */
package com.renvalor.zcontrolslib.decorations;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of each group of rows of a HeaderStickyAdapter above its first row; the header
 * of the group at the top stays pinned until the next header pushes it up.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {
  private final HeaderStickyAdapter<RecyclerView.ViewHolder> adapter;

  @SuppressWarnings("unchecked")
  public HeaderItemDecoration(HeaderStickyAdapter<? extends RecyclerView.ViewHolder> adapter) {
    // The unchecked cast works because a holder is only ever passed to onBindHeaderViewHolder
    // right after the same adapter's onCreateHeaderViewHolder returned it.
    this.adapter = (HeaderStickyAdapter<RecyclerView.ViewHolder>) adapter;
  }

  private boolean startsGroup(int position) {
    // Example: header ids 7, 7, 9 make positions 0 and 2 start groups.
    return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
  }

  private View header(RecyclerView parent, int position) {
    RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
    adapter.onBindHeaderViewHolder(holder, position);
    View v = holder.itemView;
    // The width is the parent's width minus its horizontal padding, exactly. The height is
    // unspecified, so the header takes its own height.
    v.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
            parent.getPaddingLeft() + parent.getPaddingRight(), ViewGroup.LayoutParams.MATCH_PARENT),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    return v;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
      // Shifts the row down by the header's height, leaving the gap the header is drawn into.
      outRect.top = header(parent, position).getMeasuredHeight();
    }
  }

  @Override
  public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    int pinnedBottom = 0;
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      int position = parent.getChildAdapterPosition(child);
      // The first visible child always gets a header, even mid-group; this is the pinned one.
      if (position == RecyclerView.NO_POSITION || (i > 0 && !startsGroup(position))) continue;
      View h = header(parent, position);
      // Example: a 40px header over a child at top 100, below a pinned header ending at 40, is
      // drawn at 60.
      int top = Math.max(child.getTop() - h.getMeasuredHeight(), i == 0 ? 0 : pinnedBottom);
      // When the next row starts a new group, the header follows this row's bottom. A child bottom
      // of 30 with a 40px header gives top -10, sliding it up.
      if (i == 0 && position + 1 < adapter.getRecyclerViewAdapter().getItemCount() && startsGroup(position + 1)) {
        top = Math.min(top, child.getBottom() - h.getMeasuredHeight());
      }
      c.save();
      c.translate(parent.getPaddingLeft(), top);
      h.draw(c);
      c.restore();
      pinnedBottom = top + h.getMeasuredHeight();
    }
  }
}

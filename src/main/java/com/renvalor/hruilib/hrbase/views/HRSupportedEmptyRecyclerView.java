/*
 * Draws a centred message over this RecyclerView while it is empty, and turns taps on that empty
 * view into a listener call. Emptiness is checked again in onMeasure, onDraw, onTouchEvent and
 * performClick. It counts as empty when the force-gone flag is off and there is no adapter or the
 * adapter has no items. The observer that setAdapter registers calls for a new layout and redraw
 * whenever items are added, removed or changed, so all four methods see the current state.
 */
package com.renvalor.hruilib.hrbase.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

/**
 * RecyclerView that shows a message (the empty view) while its adapter has no items. A tap on the
 * empty view goes to the OnEmptyViewClickedListener.
 */
public class HRSupportedEmptyRecyclerView extends RecyclerView {

  /**
   * Its colour (theme secondary text colour) and 16sp size are set in the constructor, and it is
   * used only to lay out the message.
   */
  private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
  private final int emptyViewHeight;
  private String emptyViewMessage;
  private boolean forceEmptyViewVisibilityGone;
  private OnEmptyViewClickedListener onEmptyViewClickedListener;

  /**
   * Inserts and removals forward to onChanged. The other range callbacks keep the base class's
   * default behaviour.
   */
  private final AdapterDataObserver observer = new AdapterDataObserver() {
    @Override
    public void onChanged() {
      // A new layout is needed because onMeasure adds height only while the list is empty;
      // invalidate makes onDraw show or hide the message.
      requestLayout();
      invalidate();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      onChanged();
    }
  };

  public HRSupportedEmptyRecyclerView(Context context) {
    this(context, null);
  }

  public HRSupportedEmptyRecyclerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HRSupportedEmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The TypedArray is recycled right after the one string is read; reading from it after recycle
    // is not allowed.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HRSupportedEmptyRecyclerView, defStyleAttr, 0);
    emptyViewMessage = a.getString(R.styleable.HRSupportedEmptyRecyclerView_emptyViewMessage);
    a.recycle();
    // When the layout does not set the emptyViewMessage attribute, the library's default
    // empty-list string is used.
    if (emptyViewMessage == null)
      emptyViewMessage = context.getString(R.string.empty_list_message);
    paint.setColor(ThemeColorHelper.getThemeColor(context, android.R.attr.textColorSecondary));
    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    emptyViewHeight = getResources().getDimensionPixelSize(R.dimen.empty_list_view_height);
    // Makes sure onDraw runs, since a ViewGroup can be marked as not drawing itself; without
    // onDraw the message would never be painted.
    setWillNotDraw(false);
  }

  public void setEmptyViewMessage(String emptyViewMessage) {
    this.emptyViewMessage = emptyViewMessage;
    // Only a redraw is needed, because the measured height does not depend on the message text.
    invalidate();
  }

  public void setForceEmptyViewVisibilityGone(boolean forceEmptyViewVisibilityGone) {
    this.forceEmptyViewVisibilityGone = forceEmptyViewVisibilityGone;
    requestLayout();
    invalidate();
  }

  public void setOnEmptyViewClickedListener(OnEmptyViewClickedListener onEmptyViewClickedListener) {
    this.onEmptyViewClickedListener = onEmptyViewClickedListener;
  }

  private boolean isEmptyViewShown() {
    return !forceEmptyViewVisibilityGone && (getAdapter() == null || getAdapter().getItemCount() == 0);
  }

  @Override
  public void setAdapter(Adapter adapter) {
    // The observer is moved from the old adapter to the new one, so the old adapter no longer
    // triggers layouts of this view.
    if (getAdapter() != null)
      getAdapter().unregisterAdapterDataObserver(observer);
    if (adapter != null)
      adapter.registerAdapterDataObserver(observer);
    super.setAdapter(adapter);
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);
    // An exact height is left as given. Otherwise the height is raised to at least emptyViewHeight
    // and then capped by an AT_MOST limit. For example, measured 0, emptyViewHeight 200 and
    // AT_MOST 150 gives 150; UNSPECIFIED gives 200.
    if (isEmptyViewShown() && MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
      int height = Math.max(getMeasuredHeight(), emptyViewHeight);
      if (MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST)
        height = Math.min(height, MeasureSpec.getSize(heightSpec));
      setMeasuredDimension(getMeasuredWidth(), height);
    }
  }

  @Override
  public void onDraw(Canvas c) {
    super.onDraw(c);
    // StaticLayout needs a positive width, so nothing is drawn before the view has been laid out
    // wider than its padding.
    int width = getWidth() - getPaddingLeft() - getPaddingRight();
    if (isEmptyViewShown() && emptyViewMessage != null && width > 0) {
      StaticLayout layout = new StaticLayout(emptyViewMessage, paint, width, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
      c.save();
      // Centres the text over the whole view height, not the padded area. For example, view height
      // 400 and layout height 40 put the text top at 180.
      c.translate(getPaddingLeft(), (getHeight() - layout.getHeight()) / 2f);
      layout.draw(c);
      c.restore();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    // While the empty view is shown and a listener is set, every event is consumed, so the gesture
    // reaches ACTION_UP. A tap anywhere on the view then counts as a click.
    if (isEmptyViewShown() && onEmptyViewClickedListener != null) {
      if (e.getActionMasked() == MotionEvent.ACTION_UP)
        performClick();
      return true;
    }
    return super.onTouchEvent(e);
  }

  @Override
  public boolean performClick() {
    // super runs first so a regular OnClickListener still fires. The empty-view listener is then
    // called and the click is reported as handled.
    boolean handled = super.performClick();
    if (isEmptyViewShown() && onEmptyViewClickedListener != null) {
      onEmptyViewClickedListener.onEmptyViewClicked();
      return true;
    }
    return handled;
  }

  public interface OnEmptyViewClickedListener {
    void onEmptyViewClicked();
  }
}

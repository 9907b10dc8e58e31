package com.renvalor.zcontrolslib.zcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;

/**
 * Calendar view showing one date at a time; a horizontal swipe moves to the next or previous date
 * (the subclass decides the step) with a slide of its content. Mostly horizontal moves are taken
 * from the children and passed to onTouchEvent.
 */
public abstract class SwitchableView extends FrameLayout {
  private static final long MIN_SWITCH_MS = 100, MAX_SWITCH_MS = 400;
  protected CalendarManager calendarManager;
  private IHRDateTime currentDateTime = HRDateTime.now();
  private boolean switching;
  private float downX, downY;

  public SwitchableView(Context context) {
    super(context);
  }

  public SwitchableView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SwitchableView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /** Shows the manager's events; the view is told of their changes when it is a CalendarManagerHolder. */
  public void setCalendarManager(CalendarManager manager) {
    calendarManager = manager;
    if (this instanceof CalendarManager.CalendarManagerHolder) manager.addHolder((CalendarManager.CalendarManagerHolder) this);
    setCurrentDatetime(currentDateTime);
  }

  public void setCurrentDatetime(IHRDateTime dt) {
    currentDateTime = dt;
  }

  public IHRDateTime getCurrentDateTime() {
    return currentDateTime;
  }

  protected void clearCachedEvents() {
    if (calendarManager != null) calendarManager.clearCache();
  }

  protected abstract IHRDateTime getNextDateSwipeForward();

  protected abstract IHRDateTime getNextDateSwipeBackward();

  /**
   * Moves to the next (forward) or previous date, sliding the content in from the side over the
   * rest of width (xOffset already dragged) at velocity px/s. Requests during a slide are ignored.
   */
  protected void switchViews(boolean forward, float xOffset, float width, float velocity) {
    if (switching) return;
    switching = true;
    setCurrentDatetime(forward ? getNextDateSwipeForward() : getNextDateSwipeBackward());
    calendarManager.dispatchDateChanged(currentDateTime.getDate());
    float from = (forward ? 1 : -1) * Math.max(0, width - xOffset);
    long ms = velocity == 0 ? MAX_SWITCH_MS : (long) (Math.abs(from / velocity) * 1000);
    ms = Math.max(MIN_SWITCH_MS, Math.min(MAX_SWITCH_MS, ms));
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      child.setTranslationX(from);
      child.animate().translationX(0).setDuration(ms).start();
    }
    postDelayed(() -> switching = false, ms);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downX = ev.getX();
      downY = ev.getY();
      // the gesture handling in onTouchEvent needs the start of the gesture
      onTouchEvent(ev);
    } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
      float dx = Math.abs(ev.getX() - downX);
      return dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY);
    }
    return false;
  }
}

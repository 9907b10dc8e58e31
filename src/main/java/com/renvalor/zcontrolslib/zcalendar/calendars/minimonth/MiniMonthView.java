package com.renvalor.zcontrolslib.zcalendar.calendars.minimonth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.renvalor.commoninterfaces.calendar.IZCalendarEvent;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;
import com.renvalor.zcontrolslib.zcalendar.CalendarManager;

import java.util.List;

/**
 * Month grid drawn in the top mViewHeight pixels of a vertical LinearLayout: month title, week day
 * names and weekNumber rows of days, each marked when it has events. Tapping a day selects it; a
 * horizontal fling moves to the date the subclass gives.
 */
public abstract class MiniMonthView extends LinearLayout implements CalendarManager.CalendarManagerHolder {
  protected int mViewHeight, mCellHeight, calendarHeight, dayHeaderHeight, monthHeaderHeight, weekNumber;
  protected CalendarManager calendarManager;
  protected IHRDateTime dateTime = HRDateTime.now();
  private int selectedDay = dateTime.getDayOfMonth();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final GestureDetector gestureDetector;

  public MiniMonthView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MiniMonthView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setWillNotDraw(false);
    monthHeaderHeight = dp(32);
    dayHeaderHeight = dp(24);
    weekNumber = countWeeks();
    paint.setTextAlign(Paint.Align.CENTER);
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e) {
        return e.getY() < mViewHeight;
      }

      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        int y = (int) e.getY();
        if (y < dayHeaderHeight + monthHeaderHeight || y >= mViewHeight || getWidth() == 0) return false;
        IHRDate day = firstCell().addDays(getClickedYIndex(y) * 7 + (int) (e.getX() * 7 / getWidth()));
        if (day.getMonth() != dateTime.getDate().getMonth()) return false;
        setSelectedDay(day.getDayOfMonth());
        calendarManager.dispatchDateChanged(day);
        return true;
      }

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        if (Math.abs(vx) <= Math.abs(vy)) return false;
        setCurrentDatetime(vx < 0 ? getNextDateSwipeForward() : getNextDateSwipeBackward());
        calendarManager.dispatchDateChanged(dateTime.getDate());
        return true;
      }
    });
  }

  /** Shows the manager's events and follows their changes. */
  public void setCalendarManager(CalendarManager manager) {
    calendarManager = manager;
    manager.addHolder(this);
    manager.addHolder(new CalendarManager.CalendarManagerHolder() {
      @Override
      public void onEventLoadSuccess() { invalidate(); }

      @Override
      public void onEventLoadError() { invalidate(); }
    });
    setCurrentDatetime(dateTime);
  }

  public CalendarManager getCalendarManager() {
    return calendarManager;
  }

  public IHRDateTime getCurrentDateTime() {
    return dateTime;
  }

  /** Shows the month of dt with its day selected. */
  public void setCurrentDatetime(IHRDateTime dt) {
    dateTime = dt;
    selectedDay = dt.getDayOfMonth();
    weekNumber = countWeeks();
    if (getWidth() > 0) {
      recalc();
      requestLayout();
    }
    invalidate();
  }

  protected abstract IHRDateTime getNextDateSwipeForward();

  protected abstract IHRDateTime getNextDateSwipeBackward();

  /** Sizes of the grid for the current size and month. */
  protected void recalc() {
    calendarHeight = getWidth() > 0 && getHeight() > 0 ? Math.min(getWidth(), getHeight()) : getHeight();
    mViewHeight = calendarHeight;
    mCellHeight = (mViewHeight - dayHeaderHeight - monthHeaderHeight) / weekNumber;
  }

  /** Selects a day (of month) of the shown month. */
  protected void setSelectedDay(int day) {
    selectedDay = day;
    invalidate();
  }

  public IHRDate getSelectedDate() {
    return dateTime.getDate().getFirstDayOfMonth().addDays(selectedDay - 1);
  }

  /** Grid row at y pixels from the top. */
  protected int getClickedYIndex(int y) {
    return (y - dayHeaderHeight - monthHeaderHeight) / Math.max(1, mCellHeight);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    recalc();
    post(this::requestLayout);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float cellW = getWidth() / 7f;
    int textColor = ThemeColorHelper.getThemeColor(getContext(), android.R.attr.textColorPrimary);
    int accent = ThemeColorHelper.getThemeColor(getContext(), R.attr.colorPrimary);
    paint.setColor(textColor);
    paint.setTextSize(sp(16));
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    canvas.drawText(dateTime.getDate().toMonthYearString(), getWidth() / 2f, monthHeaderHeight * 0.7f, paint);
    paint.setTypeface(Typeface.DEFAULT);
    paint.setTextSize(sp(12));
    IHRDate first = firstCell();
    for (int c = 0; c < 7; c++) {
      canvas.drawText(first.addDays(c).toString("EEE"), cellW * (c + 0.5f), monthHeaderHeight + dayHeaderHeight * 0.7f, paint);
    }
    IHRDate selected = getSelectedDate();
    int month = dateTime.getDate().getMonth();
    paint.setTextSize(sp(14));
    for (int i = 0; i < weekNumber * 7; i++) {
      IHRDate d = first.addDays(i);
      float cx = cellW * (i % 7 + 0.5f), top = monthHeaderHeight + dayHeaderHeight + (i / 7) * mCellHeight;
      float cy = top + mCellHeight * 0.45f, r = Math.min(cellW, mCellHeight) * 0.35f;
      boolean isSelected = d.isSameDate(selected);
      if (isSelected) {
        paint.setColor(accent);
        canvas.drawCircle(cx, cy, r, paint);
      }
      paint.setColor(isSelected ? Color.WHITE : d.getMonth() == month ? textColor : Color.GRAY);
      paint.setTypeface(d.isToday() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
      canvas.drawText(d.toDayNumberString(), cx, cy + paint.getTextSize() / 3, paint);
      List<IZCalendarEvent> events = calendarManager != null ? calendarManager.getDayDataByDate(d).events : null;
      if (events != null && !events.isEmpty()) {
        paint.setColor(events.get(0).getEventColor(getContext()));
        canvas.drawCircle(cx, top + mCellHeight * 0.88f, dp(3), paint);
      }
    }
  }

  /** The first day shown: the start of the week of the month's first day. */
  private IHRDate firstCell() {
    return dateTime.getDate().getFirstDayOfMonth().getFirstDayOfWeek();
  }

  private int countWeeks() {
    return dateTime.getDate().getLastDayOfMonth().daysFrom(firstCell()) / 7 + 1;
  }

  private int dp(int v) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
  }

  private float sp(int v) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
  }
}

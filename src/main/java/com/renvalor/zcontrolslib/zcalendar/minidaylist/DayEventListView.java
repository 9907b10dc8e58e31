/*
 * Shows one day's events inside a scroll view as a vertical list, rebuilt from scratch whenever
 * the day data, comparator, view type, status area type or a listener changes. rebuild copies and
 * optionally sorts the events, adds a row per event through createRow, and gathers the map points
 * of the events that have one. It then appends the no-events text, an add button when there is an
 * action listener, and a map button when there are points and a map listener. Row clicks go to
 * whichever action listener is set at click time.
 */
package com.renvalor.zcontrolslib.zcalendar.minidaylist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvalor.commoninterfaces.calendar.IZCalendarEvent;
import com.renvalor.commoninterfaces.calendar.eventstyle.IEventListItemViewInfo;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.zcalendar.CalendarManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The events of one day as a list of rows (colour bar, start/end texts, icon, status), with buttons
 * to add an event and to show the day's events on a map.
 */
public class DayEventListView extends ScrollView {
  /** setViewType: rows with start subtitle, or one line per event. */
  public static final int VIEW_TYPE_FULL = 0, VIEW_TYPE_COMPACT = 1;
  /** setStatusAreaType: no status, status text, or only the status colour. */
  public static final int STATUS_AREA_NONE = 0, STATUS_AREA_TEXT = 1, STATUS_AREA_COLOR = 2;

  /**
   * The scroll view's single child; each rebuild empties and refills it.
   */
  private final LinearLayout content;
  private CalendarManager.DayData dayData;
  private Comparator<IZCalendarEvent> comparator;
  private int viewType = VIEW_TYPE_FULL;
  private int statusAreaType = STATUS_AREA_TEXT;
  private IMapPoint mapStartingPoint;
  private OnEventActionListener onEventActionListener;
  private FullMapRequestedListener fullMapRequestedListener;

  public DayEventListView(Context context) {
    super(context);
    content = new LinearLayout(context);
    content.setOrientation(LinearLayout.VERTICAL);
    addView(content);
  }

  /**
   * A null comparator keeps the order of dayData.events.
   */
  public void setDayData(CalendarManager.DayData dayData, Comparator<IZCalendarEvent> comparator) {
    this.dayData = dayData;
    this.comparator = comparator;
    rebuild();
  }

  public void setStatusAreaType(int type) {
    statusAreaType = type;
    rebuild();
  }

  public void setViewType(int type) {
    viewType = type;
    rebuild();
  }

  /**
   * No rebuild is needed, because the map button's lambda reads this field only when it is
   * clicked.
   */
  public void setMapStartingPoint(IMapPoint point) {
    mapStartingPoint = point;
  }

  public void setOnEventActionListener(OnEventActionListener listener) {
    onEventActionListener = listener;
    rebuild();
  }

  public void setFullMapRequestedListener(FullMapRequestedListener listener) {
    fullMapRequestedListener = listener;
    rebuild();
  }

  /**
   * Clearing first keeps repeated calls from duplicating rows. With null dayData the list stays
   * empty, with no buttons either.
   */
  private void rebuild() {
    content.removeAllViews();
    if (dayData == null) return;
    Context ctx = getContext();
    // Sorting a copy leaves the order of dayData's own list untouched.
    List<IZCalendarEvent> events = new ArrayList<>(dayData.events);
    if (comparator != null) Collections.sort(events, comparator);
    final List<IMapPoint> points = new ArrayList<>();
    for (IZCalendarEvent e : events) {
      content.addView(createRow(ctx, e));
      // The points follow the sorted event order, and this list is captured by the map button.
      if (e.hasMapPoint()) points.add(e.getMapPoint(ctx));
    }
    if (events.isEmpty()) content.addView(text(ctx, ctx.getString(R.string.day_list_no_events), 14));
    if (onEventActionListener != null) {
      final IHRDate date = dayData.date;
      content.addView(button(ctx, R.string.day_list_add_event, v -> onEventActionListener.onNewEvent(date)));
    }
    // Events without a map point are not in points, so a day where no event has a point gets no
    // map button.
    if (fullMapRequestedListener != null && !points.isEmpty()) {
      content.addView(button(ctx, R.string.day_list_show_map, v -> fullMapRequestedListener.onFullMapRequested(mapStartingPoint, points)));
    }
  }

  private View createRow(Context ctx, final IZCalendarEvent event) {
    IEventListItemViewInfo info = event.getListItemViewInfo(ctx);
    LinearLayout row = new LinearLayout(ctx);
    row.setGravity(Gravity.CENTER_VERTICAL);
    // Vertical padding is half of pad. For example, at density 2, pad is 16 px, giving 8 px above
    // and below.
    int pad = dp(8);
    row.setPadding(0, pad / 2, pad, pad / 2);
    View bar = new View(ctx);
    bar.setBackgroundColor(event.getEventColor(ctx));
    row.addView(bar, new LinearLayout.LayoutParams(dp(4), LinearLayout.LayoutParams.MATCH_PARENT));
    LinearLayout start = new LinearLayout(ctx);
    start.setOrientation(LinearLayout.VERTICAL);
    start.setPadding(pad, 0, pad, 0);
    start.addView(text(ctx, info.getStartText(ctx), 16));
    // Compact mode drops the subtitle, which leaves one line per event.
    if (viewType != VIEW_TYPE_COMPACT && info.getStartTextSubtitle(ctx) != null) start.addView(text(ctx, info.getStartTextSubtitle(ctx), 12));
    // Width 0 with weight 1 lets the start column take all the width left after the end text, icon
    // and status.
    row.addView(start, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    row.addView(text(ctx, info.getEndText(ctx), 14));
    if (info.hasEndIcon()) {
      ImageView icon = new ImageView(ctx);
      icon.setImageDrawable(info.getEndIcon(ctx));
      row.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
    }
    if (info.hasStatus() && statusAreaType != STATUS_AREA_NONE) {
      // In colour mode the text is empty, so the status is a plain coloured block that needs the
      // 8dp minimum width to be visible. In text mode the minimum is 0 and the block fits its
      // text.
      TextView status = text(ctx, statusAreaType == STATUS_AREA_TEXT ? info.getStatusText(ctx) : "", 12);
      status.setTextColor(Color.WHITE);
      status.setBackgroundColor(info.getStatusColor(ctx));
      status.setMinWidth(dp(statusAreaType == STATUS_AREA_TEXT ? 0 : 8));
      status.setPadding(pad / 2, 0, pad / 2, 0);
      row.addView(status);
    }
    row.setOnClickListener(v -> {
      if (onEventActionListener != null) onEventActionListener.onEventPress(event);
    });
    // Returning false when there is no listener leaves the long press unconsumed.
    row.setOnLongClickListener(v -> {
      if (onEventActionListener != null) onEventActionListener.onEventLongPress(event);
      return onEventActionListener != null;
    });
    return row;
  }

  private TextView text(Context ctx, String s, int sp) {
    TextView t = new TextView(ctx);
    t.setText(s);
    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    return t;
  }

  private Button button(Context ctx, int res, OnClickListener l) {
    Button b = new Button(ctx);
    b.setText(res);
    b.setOnClickListener(l);
    return b;
  }

  /**
   * Converts using the display density, then truncates. For example, 4dp at density 1.5 gives 6
   * px, and 8dp at density 1.75 gives 14 px.
   */
  private int dp(int v) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
  }

  public interface OnEventActionListener {
    void onNewEvent(IHRDate date);

    void onEventPress(IZCalendarEvent event);

    void onEventLongPress(IZCalendarEvent event);
  }

  public interface FullMapRequestedListener {
    void onFullMapRequested(IMapPoint startingPoint, List<IMapPoint> pointList);
  }
}

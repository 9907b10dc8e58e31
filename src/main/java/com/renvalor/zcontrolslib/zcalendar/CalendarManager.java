package com.renvalor.zcontrolslib.zcalendar;

import android.util.SparseArray;

import com.renvalor.commoninterfaces.calendar.IZCalendarEvent;
import com.renvalor.commoninterfaces.calendar.IZCalendarEventsMgr;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Events source shared by the calendar views: holds the events (an IZCalendarEventsMgr), tells the
 * views (holders) when they change and forwards the views' requests to the CalendarListener.
 */
public class CalendarManager {
  private final List<CalendarManagerHolder> holders = new ArrayList<>();
  private final SparseArray<DayData> dayCache = new SparseArray<>();
  private IZCalendarEventsMgr events;
  private CalendarListener listener;

  public void setCalendarListener(CalendarListener listener) {
    this.listener = listener;
  }

  public void addHolder(CalendarManagerHolder holder) {
    holders.add(holder);
  }

  /** New events for the views; null reports that loading them failed. */
  public void setEvents(IZCalendarEventsMgr events) {
    this.events = events;
    clearCache();
    for (CalendarManagerHolder h : new ArrayList<>(holders)) {
      if (events != null) h.onEventLoadSuccess();
      else h.onEventLoadError();
    }
  }

  public void clearCache() {
    dayCache.clear();
  }

  /** The events of a day (none while no events are set). */
  public DayData getDayDataByDate(IHRDate date) {
    DayData day = dayCache.get(date.getJulianDay());
    if (day == null) {
      day = new DayData(date, events != null ? events.getEventsList(date.toOneDayRange()) : new ArrayList<IZCalendarEvent>());
      dayCache.put(date.getJulianDay(), day);
    }
    return day;
  }

  public void dispatchNewEventRequest(IHRDateTime dateTime) {
    if (listener != null) listener.onNewEventRequest(dateTime);
  }

  public void dispatchEventPress(IZCalendarEvent event) {
    if (listener != null) listener.onEventPress(event);
  }

  public void dispatchEventLongPress(IZCalendarEvent event) {
    if (listener != null) listener.onEventLongPress(event);
  }

  public void dispatchFullMapRequested(IMapPoint startingPoint, List<IMapPoint> points) {
    if (listener != null) listener.onFullMapRequested(startingPoint, points);
  }

  public void dispatchDateChanged(IHRDate date) {
    if (listener != null) listener.onDateChanged(date);
  }

  /** The events of one day. */
  public static class DayData {
    public final IHRDate date;
    public final List<IZCalendarEvent> events;

    DayData(IHRDate date, List<IZCalendarEvent> events) {
      this.date = date;
      this.events = events;
    }
  }

  /** A view showing the manager's events. */
  public interface CalendarManagerHolder {
    void onEventLoadSuccess();

    void onEventLoadError();
  }

  /** Receives what the user asks for in the calendar views. */
  public interface CalendarListener {
    void onNewEventRequest(IHRDateTime dateTime);

    void onEventPress(IZCalendarEvent event);

    void onEventLongPress(IZCalendarEvent event);

    void onFullMapRequested(IMapPoint startingPoint, List<IMapPoint> points);

    /** The user moved a view to another date (a swipe, a tapped day). */
    void onDateChanged(IHRDate date);
  }
}

package com.renvalor.commonobjects.calendar;

import com.renvalor.commoninterfaces.calendar.IZCalendarEvent;
import com.renvalor.commoninterfaces.datetime.IHRTime;

import java.util.Comparator;

/**
 * Default order of calendar events: by start date, all-day ones first, then by start time (events
 * without one first), longer events first, then by group id.
 */
public class EventsComparator implements Comparator<IZCalendarEvent> {

  @Override
  public int compare(IZCalendarEvent a, IZCalendarEvent b) {
    int r = a.getStartDate().compareTo(b.getStartDate());
    if (r != 0) return r;
    if (a.drawAsAllDay() != b.drawAsAllDay()) return a.drawAsAllDay() ? -1 : 1;
    r = compareTimes(a.hasStartTime() ? a.getStartTime() : null, b.hasStartTime() ? b.getStartTime() : null);
    if (r != 0) return r;
    r = b.getEndDate().compareTo(a.getEndDate());
    if (r != 0) return r;
    r = compareTimes(b.hasEndTime() ? b.getEndTime() : null, a.hasEndTime() ? a.getEndTime() : null);
    return r != 0 ? r : Integer.compare(a.getGroupId(), b.getGroupId());
  }

  private static int compareTimes(IHRTime x, IHRTime y) {
    if (x == null || y == null) return x == y ? 0 : (x == null ? -1 : 1);
    return x.after(y) ? 1 : (y.after(x) ? -1 : 0);
  }
}

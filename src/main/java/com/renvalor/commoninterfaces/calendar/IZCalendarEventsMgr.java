package com.renvalor.commoninterfaces.calendar;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;

import java.util.List;

/** Store of the calendar events of a date range. */
public interface IZCalendarEventsMgr {
  IHRDateRange getBoundary();

  /** One entry per day of range, null for days without information. */
  List<IZCalendarDayInfo> getDaysInfo(IHRDateRange range);

  List<IZCalendarEvent> getEventsList(IHRDateRange range);

  List<IZCalendarEvent> getAllEvents();

  List<IZCalendarEvent> getEventsByGroup(IZCalendarEventGroup target);

  List<IZCalendarEvent> getEventsByDatesAndGroup(IHRDateRange range, IZCalendarEventGroup group);

  List<IZCalendarEvent> getGroupedEvents(IZCalendarEvent evt);

  boolean addEvent(IZCalendarEvent event) throws IllegalArgumentException;

  boolean removeEvent(IZCalendarEvent event);

  boolean containsEvent(IZCalendarEvent event);

  boolean canModify();

  boolean hasEvents();
}

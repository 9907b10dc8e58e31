package com.renvalor.commoninterfaces.calendar;

/** A group of calendar events (e.g. the hours of one entity); events name it by getGroupId. */
public interface IZCalendarEventGroup {
  int getCalendarEventGroupId();
}

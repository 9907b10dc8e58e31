package com.renvalor.commoninterfaces.calendar;

/** Information about one day of a calendar, beside its events. */
public interface IZCalendarDayInfo {
}

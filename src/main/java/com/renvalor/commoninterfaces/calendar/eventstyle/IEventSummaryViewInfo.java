package com.renvalor.commoninterfaces.calendar.eventstyle;

/** Info to be used in the summary view of an event. */
public interface IEventSummaryViewInfo {
}

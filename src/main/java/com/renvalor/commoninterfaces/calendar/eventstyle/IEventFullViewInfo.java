package com.renvalor.commoninterfaces.calendar.eventstyle;

/** Info to be used in the full view of an event. */
public interface IEventFullViewInfo {
}

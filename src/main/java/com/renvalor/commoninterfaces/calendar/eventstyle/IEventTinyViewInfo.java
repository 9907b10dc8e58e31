package com.renvalor.commoninterfaces.calendar.eventstyle;

/** Info to be used in the tiny view of an event. */
public interface IEventTinyViewInfo {
}

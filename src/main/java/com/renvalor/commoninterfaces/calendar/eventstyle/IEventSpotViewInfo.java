package com.renvalor.commoninterfaces.calendar.eventstyle;

/** Info to be used in the spot view of an event. */
public interface IEventSpotViewInfo {
}

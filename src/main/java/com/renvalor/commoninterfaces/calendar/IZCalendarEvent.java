/*
 * Models one calendar event: its colors, its all-day flags, its start and end dates and times with
 * setters, an optional duration, its group, whether it can be modified, and an optional map point.
 * The Context-taking methods build view-info objects that give display data at several levels of
 * detail. Several getters come with a has or can query that callers can test first, for example
 * hasDuration with getDuration and hasMapPoint with getMapPoint.
 */
package com.renvalor.commoninterfaces.calendar;

import android.content.Context;

import com.renvalor.commoninterfaces.calendar.eventstyle.IEventFullViewInfo;
import com.renvalor.commoninterfaces.calendar.eventstyle.IEventListItemViewInfo;
import com.renvalor.commoninterfaces.calendar.eventstyle.IEventSpotViewInfo;
import com.renvalor.commoninterfaces.calendar.eventstyle.IEventSummaryViewInfo;
import com.renvalor.commoninterfaces.calendar.eventstyle.IEventTinyViewInfo;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;

/**
 * Model interface for calendar event.
 */
public interface IZCalendarEvent {

    int getEventColor(Context context);

    int getLinkedInformationColor(Context context);

    boolean hasLinkedInformation();

    boolean isAllDay();

    /**
     * Kept apart from isAllDay, so how an event is drawn is asked separately from what the event
     * is.
     */
    boolean drawAsAllDay();

    IHRDate getReferenceDate();

    IHRDate getStartDate();
    void setStartDate(IHRDate startDate);
    /**
     * Paired with setStartDate; canEndDate plays the same role for setEndDate.
     */
    boolean canStartDate();

    IHRTime getStartTime();
    void setStartTime(IHRTime startTime);

    IHRDate getEndDate();
    void setEndDate(IHRDate endDate);
    boolean canEndDate();

    IHRTime getEndTime();
    void setEndTime(IHRTime endTime);

    boolean hasDuration();
    IHRInterval getDuration();

    int getGroupId();
    /**
     * The group is given both as an int id and as an object.
     */
    IZCalendarEventGroup getGroup();

    boolean canModify();

    IEventTinyViewInfo getTinyViewInfo(Context context);

    IEventSpotViewInfo getSpotViewInfo(Context context);

    IEventSummaryViewInfo getSummaryViewInfo(Context context);

    IEventFullViewInfo getFullViewInfo(Context context);

    IEventListItemViewInfo getListItemViewInfo(Context context);

    boolean hasStartTime();
    boolean hasEndTime();
    boolean hasMapPoint();
    IMapPoint getMapPoint(Context context);

}

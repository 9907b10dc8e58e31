/*
 * Supplies default calendar-event behaviour for timesheet items, so implementers provide only the
 * reference date, the entity tuple and the list subtitle. The event is pinned to its reference
 * date with no times: the date and time setters throw, and every view except the list row returns
 * null. The entity codes drive both grouping, through the hash of the code list, and the list
 * title, through the descriptions of the idents whose code is not empty.
 */
package com.renvalor.hrobjects.GTL;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.calendar.IZCalendarEvent;
import com.renvalor.commoninterfaces.calendar.IZCalendarEventGroup;
import com.renvalor.commoninterfaces.calendar.eventstyle.IEventFullViewInfo;
import com.renvalor.commoninterfaces.calendar.eventstyle.IEventListItemViewInfo;
import com.renvalor.commoninterfaces.calendar.eventstyle.IEventSpotViewInfo;
import com.renvalor.commoninterfaces.calendar.eventstyle.IEventSummaryViewInfo;
import com.renvalor.commoninterfaces.calendar.eventstyle.IEventTinyViewInfo;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Calendar behaviour shared by timesheet events and quantities: all-day items of one day, grouped
 * by their entity codes, drawn in the calendar list only (no tiny, spot, summary or full views).
 */
interface HRTimesheetCalendarItem extends IZCalendarEvent {
  HREntitiesTuple getEntitiesTuple();

  /** The text of the list row under the entities, e.g. the hours. */
  String getListSubtitle(Context context);

  @Override default int getEventColor(Context context) { return ContextCompat.getColor(context, R.color.timesheet_event); }
  /**
   * Linked information takes the event colour even though hasLinkedInformation reports false.
   */
  @Override default int getLinkedInformationColor(Context context) { return getEventColor(context); }
  @Override default boolean hasLinkedInformation() { return false; }
  @Override default boolean isAllDay() { return true; }
  @Override default boolean drawAsAllDay() { return true; }
  /**
   * Start and end both come from getReferenceDate, so the event always spans a single day.
   */
  @Override default IHRDate getStartDate() { return getReferenceDate(); }
  @Override default IHRDate getEndDate() { return getReferenceDate(); }
  /**
   * Reporting false here matches the date setters below, which throw UnsupportedOperationException
   * if they are called anyway.
   */
  @Override default boolean canStartDate() { return false; }
  @Override default boolean canEndDate() { return false; }
  @Override default void setStartDate(IHRDate startDate) { throw new UnsupportedOperationException(); }
  @Override default void setEndDate(IHRDate endDate) { throw new UnsupportedOperationException(); }
  /**
   * All-day items carry no times, so callers must check hasStartTime and hasEndTime before using
   * these null values.
   */
  @Override default IHRTime getStartTime() { return null; }
  @Override default IHRTime getEndTime() { return null; }
  @Override default void setStartTime(IHRTime startTime) { throw new UnsupportedOperationException(); }
  @Override default void setEndTime(IHRTime endTime) { throw new UnsupportedOperationException(); }
  @Override default boolean hasStartTime() { return false; }
  @Override default boolean hasEndTime() { return false; }
  @Override default boolean hasMapPoint() { return false; }
  @Override default IMapPoint getMapPoint(Context context) { return null; }
  @Override default IEventTinyViewInfo getTinyViewInfo(Context context) { return null; }
  @Override default IEventSpotViewInfo getSpotViewInfo(Context context) { return null; }
  @Override default IEventSummaryViewInfo getSummaryViewInfo(Context context) { return null; }
  @Override default IEventFullViewInfo getFullViewInfo(Context context) { return null; }

  /** Items with the same entity codes form a group. */
  @Override default int getGroupId() { return codes().hashCode(); }

  @Override
  default IZCalendarEventGroup getGroup() {
    // The id is computed once and captured, so the returned group keeps it even if the entities
    // change later. Equal code lists in the same order give the same id, though different lists
    // can collide, as with any hash.
    int id = getGroupId();
    return () -> id;
  }

  /**
   * Codes follow the tuple's ident order and include null codes, so lists that differ only in
   * order hash differently.
   */
  default List<String> codes() {
    List<String> l = new ArrayList<>();
    for (IHREntityIdent i : getEntitiesTuple().getIdents()) l.add(i.getCode());
    return l;
  }

  @Override
  default IEventListItemViewInfo getListItemViewInfo(Context context) {
    StringBuilder sb = new StringBuilder();
    // Idents with a null or empty code are skipped, and the separator is added only after the
    // first kept one; e.g. codes A, empty, B give "descA / descB".
    for (IHREntityIdent i : getEntitiesTuple().getIdents())
      if (i.getCode() != null && !i.getCode().isEmpty()) sb.append(sb.length() > 0 ? " / " : "").append(i.getDescription());
    // Title and subtitle are computed once, so the returned view shows the values as they were at
    // this call.
    String title = sb.toString(), sub = getListSubtitle(context);
    return new IEventListItemViewInfo() {
      @Override public String getStartText(Context c) { return title; }
      @Override public String getStartTextSubtitle(Context c) { return sub; }
      // End text, end icon and status are all left blank.
      @Override public String getEndText(Context c) { return ""; }
      @Override public boolean hasEndIcon() { return false; }
      @Override public Drawable getEndIcon(Context c) { return null; }
      @Override public boolean hasStatus() { return false; }
      @Override public String getStatusText(Context c) { return ""; }
      @Override public int getStatusColor(Context c) { return 0; }
    };
  }
}

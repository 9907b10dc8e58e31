/*
 * Gathers one timesheet day for the calendar: the owner timesheet's events whose date matches, the
 * optional notes row and the optional attendance row. Durations are summed from those events.
 * Validation compares the events with the attendance through a consistency check configured for
 * module AP405. getSummary formats the sums as hours:minutes text, and intersectOneInterval tests
 * a stamp pair against the day's ordinary and overtime rows, in minutes counted from this day's
 * midnight. The public fields are set from outside, and events are filtered again on every call.
 */
package com.renvalor.hrobjects.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.calendar.IZCalendarDayInfo;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.GTL.attendance_checks.JustificationConsistencyCheck;

import java.util.ArrayList;
import java.util.List;

/** A day of a timesheet: its notes (day_data), its attendance and the events of its date. */
public class HRTimesheetDayInfo implements IZCalendarDayInfo {
  public IHRDate date;
  /**
   * Supplies the events list. With a null owner or list, the day has no events and every sum is
   * zero.
   */
  public HRTimesheet owner;
  public HRTimesheetDayData day_data;
  private HRTimesheetAttendanceData attendance;

  public IHRDate getDate() { return date; }
  public String getDailyNotes() { return day_data != null ? day_data.getNotes() : ""; }
  public boolean hasAttendanceData() { return attendance != null; }
  public void setAttendanceData(HRTimesheetAttendanceData data) { attendance = data; }

  /**
   * Makes a linear pass over all owner events on every call, skipping events with a null date.
   */
  private List<HRTimesheetEvent> events() {
    List<HRTimesheetEvent> l = new ArrayList<>();
    if (owner != null && owner.events != null)
      for (HRTimesheetEvent e : owner.events) if (e.date != null && e.date.isSameDate(date)) l.add(e);
    return l;
  }

  public IHRInterval getEventsSumOrdinaryDuration() {
    IHRInterval sum = HRInterval.zero();
    // Null durations are skipped, so an event without hours adds nothing to the sum.
    for (HRTimesheetEvent e : events()) if (e.getOrdinaryDuration() != null) sum = sum.addInterval(e.getOrdinaryDuration());
    return sum;
  }

  public IHRInterval getEventsSumOvertimeDuration() {
    IHRInterval sum = HRInterval.zero();
    for (HRTimesheetEvent e : events()) if (e.getOvertimeDuration() != null) sum = sum.addInterval(e.getOvertimeDuration());
    return sum;
  }

  public IHRInterval getAttendanceOrdinaryDuration() { return attendance != null ? attendance.getOrdinaryDuration() : HRInterval.zero(); }
  public IHRInterval getAttendanceOvertimeDuration() { return attendance != null ? attendance.getOvertimeDuration() : HRInterval.zero(); }

  public boolean validateDayDraft(errorInfo err) { return validate(true, err); }
  public boolean validateDayRequest(errorInfo err) { return validate(false, err); }

  /** Every event of the day, then (with attendance) the events against the attendance. */
  private boolean validate(boolean forDraft, errorInfo err) {
    boolean ok = true;
    // e.validate is evaluated before ok, so every event is validated and reports into err even
    // after one fails.
    for (HRTimesheetEvent e : events()) ok = e.validate(err) && ok;
    Object cfg = AppConfiguration.getModel().getModule("AP405").getModuleConfig();
    // The consistency check runs only when attendance exists and the module config is the GTL type
    // with an employee config; otherwise the event checks alone decide.
    if (hasAttendanceData() && cfg instanceof HRModuleConfigGTL && ((HRModuleConfigGTL) cfg).getEmployeeConfigGTL() != null)
      ok = new JustificationConsistencyCheck().validate(this, ((HRModuleConfigGTL) cfg).getEmployeeConfigGTL(), forDraft, err) && ok;
    return ok;
  }

  /** Worked ordinary and overtime hours of the day; with attendance, also the attended ones. */
  public String getSummary(Context context, boolean withNotes) {
    String s = context.getString(R.string.timesheet_day_summary, hm(getEventsSumOrdinaryDuration()), hm(getEventsSumOvertimeDuration()));
    if (hasAttendanceData())
      s += "\n" + context.getString(R.string.timesheet_day_attendance, hm(getAttendanceOrdinaryDuration()), hm(getAttendanceOvertimeDuration()));
    String notes = getDailyNotes();
    return withNotes && !notes.isEmpty() ? s + "\n" + notes : s;
  }

  private static String hm(IHRInterval i) {
    // Both parts come from toMinutes, e.g. 135 minutes gives "2:15"; minutes are zero-padded but
    // hours are not.
    return String.format("%d:%02d", i.toMinutes() / 60, i.toMinutes() % 60);
  }

  /**
   * True when the pair, on pairDate, meets the interval of a row of this day other than
   * excluded.
   */
  public boolean intersectOneInterval(IHRStampPair pair, IHRDate pairDate, HRTimesheetItemData excluded) {
    if (pair == null || !pair.isConsistent()) return false;
    // The offset moves the pair's times onto this day's minute scale, e.g. a pair dated the next
    // day gets +1440, so 08:00 there becomes 1920.
    long base = (long) (pairDate.getJulianDay() - date.getJulianDay()) * 1440;
    long from = base + min(pair.getStartTime()), to = base + min(pair.getEndTime());
    for (HRTimesheetEvent e : events())
      for (HRTimesheetItemData d : new HRTimesheetItemData[] {e.ordinaryHours, e.overtimeHours})
        if (d != null && d != excluded && d.getStartMin() >= 0 && d.getEndMin() >= 0 && d.getStartMin() < to && from < d.getEndMin())
          return true;
    return false;
  }

  private static long min(com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime t) {
    // A time whose isPostNot is true counts from the following midnight, so 1440 minutes are
    // added.
    return t.buildHRTime().getIntervalFromMidnight().toMinutes() + (t.isPostNot() ? 1440 : 0);
  }
}

/*
 * Presents up to two hour rows of one day and entity combination, the ordinary and the overtime
 * one, as a single calendar event. Reads take the ordinary row first and fall back to the overtime
 * one. Writes create a missing row on demand through row(), seeding its entities from the other
 * row or from the codes map, and mark the written row modified. Row minutes are converted to
 * millisecond intervals, and start and end minutes to stamp pairs, where values of 1440 or more
 * become times flagged as past midnight. validate runs every check and collects all faults into
 * the given errorInfo.
 */
package com.renvalor.hrobjects.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetEvent;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetItemData;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREntitiesTupleContainer;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.customtypes.HRStampPair;

import java.util.EnumMap;
import java.util.Map;

/**
 * A timesheet event: the ordinary and the overtime row (either may be missing) of one entity
 * combination on a day. Hours are minutes, optionally with the from-to interval they come from.
 */
public class HRTimesheetEvent implements HRTimesheetCalendarItem, IHRTimesheetEvent, IHREntitiesTupleContainer {
  public IHRDate date;
  public HRTimesheet owner;
  public long calendar_id;
  public HRTimesheetItemData ordinaryHours;
  public HRTimesheetItemData overtimeHours;
  private HREntitiesTuple tuple;
  /**
   * Entity values set on the event. onEntitySet writes them here as well as into the rows,
   * onEntityGet reads them only when both rows are null, and row() copies them into a new row when
   * the other kind is also missing.
   */
  private final Map<IHREntity.EntityType, String> codes = new EnumMap<>(IHREntity.EntityType.class);

  public IHRDate getEventDate() { return date; }
  @Override public IHRDate getReferenceDate() { return date; }
  public HRTimesheet getOwner() { return owner; }
  public boolean isEventAttachedToOwner() { return owner != null; }
  public HRTimesheetItemData getOrdinaryHours() { return ordinaryHours; }
  public HRTimesheetItemData getOvertimeHours() { return overtimeHours; }

  @Override
  public HREntitiesTuple getEntitiesTuple() {
    // Built on first use and cached, so later calls return the same tuple.
    if (tuple == null) tuple = new HREntitiesTuple(this, AppConfiguration.getModel().getModule("AP405"));
    return tuple;
  }

  /** The crc of the event's rows (the ordinary one first); 0 for new rows. */
  public long getCrc() {
    long c = ordinaryHours != null ? ordinaryHours.getCrc() : 0;
    // The overtime crc is used only when the ordinary one is 0 or missing. For example, ordinary 0
    // and overtime 77 gives 77, and ordinary 0 with no overtime row gives 0.
    return c != 0 || overtimeHours == null ? c : overtimeHours.getCrc();
  }

  @Override
  public String onEntityGet(IHREntity.EntityType type) {
    HRTimesheetItemData d = ordinaryHours != null ? ordinaryHours : overtimeHours;
    // The value comes from the ordinary row, else the overtime row, else the codes map, else "".
    return d != null ? d.getEntityByType(type) : codes.containsKey(type) ? codes.get(type) : "";
  }

  @Override
  public void onEntitySet(IHREntity.EntityType type, String value) {
    codes.put(type, value);
    // Each existing row gets the value and is marked modified; null rows are skipped, but the map
    // still keeps the value.
    for (HRTimesheetItemData d : new HRTimesheetItemData[] {ordinaryHours, overtimeHours})
      if (d != null) {
        d.setEntityByType(type, value);
        d.modified();
      }
  }

  @Override
  public IHREmpIdent getEmpIdent() {
    // The owner's identity wins; otherwise the company and employee are read from the first
    // existing row.
    if (owner != null && owner.getEmpIdent() != null) return owner.getEmpIdent();
    HRTimesheetItemData d = ordinaryHours != null ? ordinaryHours : overtimeHours;
    return d != null ? d.getHREmpIdent() : null;
  }

  @Override public IHRDateRange getEntitiesDateRange() { return date.toOneDayRange(); }

  private static IHRInterval minutes(HRTimesheetItemData d) {
    // Converts minutes to milliseconds with long arithmetic; 90 minutes gives 5,400,000 ms.
    return d == null ? null : new HRInterval(d.getMinutes() * 60000L);
  }

  private static IHRStampPair pair(HRTimesheetItemData d) {
    // A start or end of -1, or missing, means the row has no interval.
    if (d == null || d.getStartMin() < 0 || d.getEndMin() < 0) return null;
    return new HRStampPair(time(d.getStartMin()), time(d.getEndMin()));
  }

  private static IHRSpecializedTime time(int min) {
    // For example, 1530 minutes gives 1530 % 1440 = 90, shown as 01:30, and is flagged past
    // midnight because it is at least 1440.
    HRSpecializedTime t = new HRSpecializedTime(new HRTime(min % 1440 / 60, min % 60, 0));
    t.setPostNot(min >= 1440);
    return t;
  }

  private static int toMin(IHRSpecializedTime t) {
    // This is the inverse of time(): 01:30 flagged past midnight gives 90 + 1440 = 1530.
    return (int) t.buildHRTime().getIntervalFromMidnight().toMinutes() + (t.isPostNot() ? 1440 : 0);
  }

  public IHRInterval getOrdinaryDuration() { return minutes(ordinaryHours); }
  public IHRInterval getOvertimeDuration() { return minutes(overtimeHours); }
  public IHRStampPair getOrdinaryInterval() { return pair(ordinaryHours); }
  public IHRStampPair getOvertimeInterval() { return pair(overtimeHours); }
  @Override public boolean hasDuration() { return true; }

  @Override
  public IHRInterval getDuration() {
    IHRInterval o = getOrdinaryDuration(), s = getOvertimeDuration();
    // Sums both durations when both rows exist; the result is null only when neither row exists.
    return o == null ? s : s == null ? o : o.addInterval(s);
  }

  /** The row of the kind, created (with the event's entities) when missing. */
  private HRTimesheetItemData row(IHRTimesheetItemData.ItemKind kind) {
    HRTimesheetItemData d = kind == IHRTimesheetItemData.ItemKind.Ordinary ? ordinaryHours : overtimeHours;
    if (d != null) return d;
    d = HRTimesheetItemData.create(getEmpIdent(), date, kind, IHRRequest.WorkflowModule.WF_Timesheet);
    HRTimesheetItemData other = kind == IHRTimesheetItemData.ItemKind.Ordinary ? overtimeHours : ordinaryHours;
    // Copying the other row's entities keeps the ordinary and overtime rows on the same entity
    // combination.
    if (other != null) d.copyEntities(other);
    else for (Map.Entry<IHREntity.EntityType, String> e : codes.entrySet()) d.setEntityByType(e.getKey(), e.getValue());
    if (kind == IHRTimesheetItemData.ItemKind.Ordinary) ordinaryHours = d;
    else overtimeHours = d;
    return d;
  }

  private void setDuration(IHRTimesheetItemData.ItemKind kind, IHRInterval duration) {
    // A null duration stores 0 minutes, and setting a plain duration always drops any interval by
    // storing -1 for start and end.
    row(kind).setHours(duration == null ? 0 : (int) duration.toMinutes(), -1, -1);
  }

  private void setInterval(IHRTimesheetItemData.ItemKind kind, IHRStampPair pair) {
    HRTimesheetItemData d = row(kind);
    // A null pair removes only the interval and keeps the stored minutes.
    if (pair == null) d.setHours(d.getMinutes(), -1, -1);
    else {
      IHRInterval dur = pair.getDuration();
      // The minutes come from the pair's duration, 0 when it has none, and the bounds are
      // converted by toMin().
      d.setHours(dur == null ? 0 : (int) dur.toMinutes(), toMin(pair.getStartTime()), toMin(pair.getEndTime()));
    }
  }

  public void setOrdinaryDuration(IHRInterval duration) { setDuration(IHRTimesheetItemData.ItemKind.Ordinary, duration); }
  public void setOvertimeDuration(IHRInterval duration) { setDuration(IHRTimesheetItemData.ItemKind.Overtime, duration); }
  public void setOrdinaryInterval(IHRStampPair pair) { setInterval(IHRTimesheetItemData.ItemKind.Ordinary, pair); }
  public void setOvertimeInterval(IHRStampPair pair) { setInterval(IHRTimesheetItemData.ItemKind.Overtime, pair); }

  /**
   * Setting a reason creates the row of that kind if it is missing.
   */
  public void setOrdinaryReason(String reasonId) { reason(row(IHRTimesheetItemData.ItemKind.Ordinary), reasonId); }
  public void setOvertimeReason(String reasonId) { reason(row(IHRTimesheetItemData.ItemKind.Overtime), reasonId); }

  private static void reason(HRTimesheetItemData d, String reasonId) {
    d.setHrReasonId(reasonId);
    d.modified();
  }

  /** Notes are kept on the ordinary row, else on the overtime one. */
  public String getEventNotes() {
    HRTimesheetItemData d = ordinaryHours != null ? ordinaryHours : overtimeHours;
    return d != null ? d.getNotes() : "";
  }

  public void setEventNotes(String notes) {
    // When both rows are missing, an ordinary row is created to hold the notes.
    HRTimesheetItemData d = ordinaryHours != null ? ordinaryHours
        : overtimeHours != null ? overtimeHours : row(IHRTimesheetItemData.ItemKind.Ordinary);
    d.setNotes(notes);
    d.modified();
  }

  /**
   * Resetting zeroes the minutes and clears the interval of an existing row, which marks it
   * modified; it never creates a row.
   */
  public void resetOrdinaryHours() { if (ordinaryHours != null) ordinaryHours.setHours(0, -1, -1); }
  public void resetOvertimeHours() { if (overtimeHours != null) overtimeHours.setHours(0, -1, -1); }

  public void clearHours() {
    resetOrdinaryHours();
    resetOvertimeHours();
  }

  /** Only an event with hours of one kind can move them to the other kind. */
  public boolean canSwapHours() {
    // True only when exactly one kind has minutes. Ordinary 120 with no overtime row gives true;
    // both at 0 gives false.
    return (ordinaryHours == null || ordinaryHours.getMinutes() == 0) != (overtimeHours == null || overtimeHours.getMinutes() == 0);
  }

  /** Moves the hours of the event to the other kind. */
  public void SwapHours(HRTimesheetDayInfo dayInfo) {
    HRTimesheetItemData o = ordinaryHours;
    // The row objects are exchanged first, then each is retyped to its new kind and its reason id
    // is emptied.
    ordinaryHours = overtimeHours;
    overtimeHours = o;
    if (ordinaryHours != null) retype(ordinaryHours, IHRTimesheetItemData.ItemKind.Ordinary);
    if (overtimeHours != null) retype(overtimeHours, IHRTimesheetItemData.ItemKind.Overtime);
  }

  private static void retype(HRTimesheetItemData d, IHRTimesheetItemData.ItemKind kind) {
    d.setWorkedTypeId(kind);
    d.setHrReasonId("");
    d.modified();
  }

  /**
   * Only an event attached to an owner that allows changes can be modified.
   */
  @Override public boolean canModify() { return owner != null && owner.canModify(); }
  public boolean canCancel() { return canModify(); }

  /** Mandatory entities set, some hours, consistent intervals; the faults go into err. */
  public boolean validate(errorInfo err) {
    // Checks do not stop at the first fault, so err may receive several errors in one call.
    boolean ok = true;
    if (!getEntitiesTuple().areAllMandatorySet()) ok = fault(err, R.string.timesheet_event_entities_missing);
    IHRInterval d = getDuration();
    if (d == null || d.isZero()) ok = fault(err, R.string.timesheet_event_no_hours);
    // Intervals are checked only for rows that have one.
    for (IHRStampPair p : new IHRStampPair[] {getOrdinaryInterval(), getOvertimeInterval()})
      if (p != null && !p.isConsistent()) ok = fault(err, R.string.timesheet_event_interval_not_consistent);
    return ok;
  }

  private boolean fault(errorInfo err, int message) {
    errorItem e = new errorItem().setErrorType(IErrorItem.errorType.Validation).setNativeErrorMessageId(message).setValidation(true);
    // Each fault is tagged with the event date.
    e.setTag(date);
    err.addError(e);
    // Always returns false so the caller can assign the result to ok.
    return false;
  }

  @Override
  public String getListSubtitle(Context context) {
    IHRInterval o = getOrdinaryDuration(), s = getOvertimeDuration();
    // Each kind is split into whole hours and remaining minutes; 135 minutes gives 2 and 15, and a
    // missing row gives 0 and 0.
    return context.getString(R.string.timesheet_event_hours, o == null ? 0 : o.toMinutes() / 60, o == null ? 0 : o.toMinutes() % 60,
        s == null ? 0 : s.toMinutes() / 60, s == null ? 0 : s.toMinutes() % 60);
  }
}

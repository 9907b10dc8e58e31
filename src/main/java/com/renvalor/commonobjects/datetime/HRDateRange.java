/*
 * Holds two possibly null IHRDate ends, and unlike the date types it can be changed through the
 * chaining setters. Each day-based query first calls isConsistent, which rejects missing, zero or
 * reversed ends. Only then does it use inclusive comparisons and day counts from the date objects.
 * Intersection takes the later start and the earlier end, and the parcel form writes both ends as
 * nested parcelables.
 */
package com.renvalor.commonobjects.datetime;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;

import java.util.ArrayList;
import java.util.List;

/**
 * Range of days, both ends included; a missing end is the zero date.
 */
public class HRDateRange implements IHRDateRange {

  private IHRDate startDate, endDate;

  public HRDateRange() {
    this(HRDate.zero(), HRDate.zero());
  }

  public HRDateRange(IHRDate startDate, IHRDate endDate) {
    this.startDate = startDate;
    this.endDate = endDate;
  }

  /**
   * @return the overlap of two consistent ranges, or null if they do not overlap.
   */
  public static HRDateRange intersection(IHRDateRange r1, IHRDateRange r2) {
    // A null or inconsistent input gives null rather than an empty range.
    if (r1 == null || r2 == null || r1.isConsistent() != 0 || r2.isConsistent() != 0) return null;
    IHRDate start = r1.getStartDate().after(r2.getStartDate()) ? r1.getStartDate() : r2.getStartDate();
    IHRDate end = r1.getEndDate().before(r2.getEndDate()) ? r1.getEndDate() : r2.getEndDate();
    // e.g. 1–10 and 5–20 give 5–10, and ranges touching on one day (1–5 and 5–9) give the single
    // day 5–5.
    return start.after(end) ? null : new HRDateRange(start, end);
  }

  @Override public IHRDate getStartDate() { return startDate; }

  public HRDateRange setStartDate(IHRDate startDate) {
    this.startDate = startDate;
    return this;
  }

  @Override public IHRDate getEndDate() { return endDate; }

  public HRDateRange setEndDate(IHRDate endDate) {
    this.endDate = endDate;
    return this;
  }

  @Override
  public boolean containsDate(IHRDate date) {
    return isConsistent() == 0 && date != null && date.between(startDate, endDate);
  }

  @Override
  public int isConsistent() {
    // Checks run in order, so a range missing both ends reports NO_START.
    if (startDate == null || startDate.isZero()) return CONSISTENCY_NO_START;
    if (endDate == null || endDate.isZero()) return CONSISTENCY_NO_END;
    return endDate.before(startDate) ? CONSISTENCY_END_BEFORE_START : 0;
  }

  /** @return 0 if the range is not consistent. */
  @Override
  public int getDays() {
    // Both ends count: a day to itself is 1 day, the 1st to the 10th is 10.
    return isConsistent() == 0 ? startDate.daysTo(endDate) + 1 : 0;
  }

  @Override
  public List<IHRYearMonth> getYearMonthList() {
    List<IHRYearMonth> list = new ArrayList<>();
    if (isConsistent() != 0) return list;
    // Starts at the first of the start's month, so a mid-month start still lists that month. For
    // example, Jan 15 to Mar 1 lists Jan, Feb and Mar, because March 1 is not after the end.
    for (IHRDate d = startDate.getFirstDayOfMonth(); !d.after(endDate); d = d.addMonths(1)) {
      list.add(d.getYearMonth());
    }
    return list;
  }

  @Override
  public boolean intersectRange(IHRDateRange range) {
    return intersection(this, range) != null;
  }

  @Override
  public String toString(Context context, int formatResId) {
    // The resource string receives start, then end, as its two format arguments.
    return context.getString(formatResId, startDate.toShortString(), endDate.toShortString());
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof IHRDateRange)) return false;
    IHRDateRange r = (IHRDateRange) o;
    // same() lets two null ends match, and hashCode counts a null end as 0, keeping it consistent
    // with equals.
    return same(startDate, r.getStartDate()) && same(endDate, r.getEndDate());
  }

  private static boolean same(IHRDate a, IHRDate b) {
    return a == null ? b == null : a.equals(b);
  }

  @Override
  public int hashCode() {
    return (startDate == null ? 0 : startDate.hashCode()) * 31 + (endDate == null ? 0 : endDate.hashCode());
  }

  /** @return "start - end" in ISO 8601. */
  @Override
  public String toString() {
    return (startDate == null ? "" : startDate.toISO8601()) + " - " + (endDate == null ? "" : endDate.toISO8601());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(startDate, flags);
    dest.writeParcelable(endDate, flags);
  }

  public static final Parcelable.Creator<HRDateRange> CREATOR = new Parcelable.Creator<HRDateRange>() {
    @Override
    public HRDateRange createFromParcel(Parcel in) {
      ClassLoader loader = HRDateRange.class.getClassLoader();
      // Reads back in write order, start then end.
      return new HRDateRange((IHRDate) in.readParcelable(loader), (IHRDate) in.readParcelable(loader));
    }

    @Override
    public HRDateRange[] newArray(int size) {
      return new HRDateRange[size];
    }
  };
}

/*
 * Wraps a signed millisecond count. Sums, comparisons and rounding produce new objects, and
 * equality compares the count with any IHRInterval.
 */
package com.renvalor.commonobjects.datetime;

import com.renvalor.commoninterfaces.datetime.IHRInterval;

import java.util.Locale;

/**
 * Immutable duration in milliseconds (may be negative).
 */
public class HRInterval implements IHRInterval {

  private final long millis;

  /** An empty interval. */
  public HRInterval() {
    this(0);
  }

  public HRInterval(long millis) {
    this.millis = millis;
  }

  public static HRInterval zero() {
    return new HRInterval();
  }

  @Override public long toMilliseconds() { return millis; }

  /**
   * Integer division truncates toward zero, e.g. -90000 ms is -1 minute.
   */
  @Override public long toMinutes() { return millis / 60000; }

  @Override public boolean isZero() { return millis == 0; }

  @Override
  public IHRInterval addInterval(IHRInterval interval) {
    return new HRInterval(millis + interval.toMilliseconds());
  }

  @Override public boolean isGreaterThan(IHRInterval interval) { return millis > interval.toMilliseconds(); }

  @Override public boolean isLowerThan(IHRInterval interval) { return millis < interval.toMilliseconds(); }

  @Override public boolean isSameInterval(IHRInterval interval) { return millis == interval.toMilliseconds(); }

  @Override
  public IHRInterval nearestToMinute(int minutes) {
    if (minutes <= 0) return this;
    long step = minutes * 60000L;
    // Rounds to the nearest multiple of the step, with halves going up: 7:30 to 15 minutes is 0.5
    // steps, rounded to 1, giving 15 minutes. A non-positive step returns this unchanged.
    return new HRInterval(Math.round((double) millis / step) * step);
  }

  /** @return hours and minutes, e.g. "7:30" or "-0:15". */
  @Override
  public String toString() {
    long m = Math.abs(toMinutes());
    // The sign comes first, then absolute hours and minutes, e.g. -90000 ms prints "-0:01" and 450
    // minutes prints "7:30".
    return String.format(Locale.US, "%s%d:%02d", millis < 0 ? "-" : "", m / 60, m % 60);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof IHRInterval && isSameInterval((IHRInterval) o);
  }

  @Override
  public int hashCode() {
    return Long.hashCode(millis);
  }
}

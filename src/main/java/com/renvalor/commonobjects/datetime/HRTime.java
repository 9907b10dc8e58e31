/*
 * Keeps a single millisecond count that each constructor folds into one day, so fields,
 * comparisons and equality all derive from it. Formatting builds a Calendar on 1970-01-01 with the
 * local hour, minute and second.
 */
package com.renvalor.commonobjects.datetime;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRTime;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Immutable time of day, to the millisecond.
 */
public class HRTime implements IHRTime {

  /**
   * 86,400,000 ms.
   */
  private static final int DAY_MS = 24 * 3600 * 1000;

  private final int millisOfDay;

  public HRTime(int hour, int minute, int second) {
    // e.g. (8, 30, 0) gives 30,600,000 ms; hours past 23 wrap through the normalizing constructor.
    this(((hour * 60 + minute) * 60 + second) * 1000);
  }

  HRTime(int millisOfDay) {
    // The double modulo keeps negatives in range: -60000 becomes 86,340,000 (23:59), and 25:00
    // becomes 01:00.
    this.millisOfDay = ((millisOfDay % DAY_MS) + DAY_MS) % DAY_MS;
  }

  /** Midnight. */
  public static HRTime zero() {
    return new HRTime(0);
  }

  public int getHour() { return millisOfDay / 3600000; }

  public int getMinute() { return millisOfDay / 60000 % 60; }

  public int getSecond() { return millisOfDay / 1000 % 60; }

  int getMillisOfDay() {
    return millisOfDay;
  }

  @Override
  public HRTime clone() {
    return new HRTime(millisOfDay);
  }

  @Override
  public IHRInterval getIntervalFromMidnight() {
    return new HRInterval(millisOfDay);
  }

  @Override
  public IHRTime nearestToMinute(int minutes) {
    // Rounding can reach 24:00, which wraps to midnight, e.g. 23:53 to the nearest 15 minutes.
    return new HRTime((int) getIntervalFromMidnight().nearestToMinute(minutes).toMilliseconds());
  }

  private static int ms(IHRTime time) {
    return (int) time.getIntervalFromMidnight().toMilliseconds();
  }

  @Override public boolean after(IHRTime time) { return millisOfDay > ms(time); }

  @Override public boolean isSameOrAfter(IHRTime time) { return millisOfDay >= ms(time); }

  @Override public boolean isSameOrBefore(IHRTime time) { return millisOfDay <= ms(time); }

  private Calendar toCalendar() {
    Calendar c = Calendar.getInstance();
    // clear() zeroes milliseconds and all other fields, leaving only the fields set next.
    c.clear();
    c.set(1970, Calendar.JANUARY, 1, getHour(), getMinute(), getSecond());
    return c;
  }

  @Override
  public String toShortString(Context context) {
    // Follows the device's 12/24-hour setting, whereas toShortString() uses only the locale.
    return android.text.format.DateFormat.getTimeFormat(context).format(toCalendar().getTime());
  }

  @Override
  public String toShortString() {
    return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(toCalendar().getTime());
  }

  @Override
  public String toString() {
    return String.format(Locale.US, "%02d:%02d:%02d", getHour(), getMinute(), getSecond());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof IHRTime && ms((IHRTime) o) == millisOfDay;
  }

  @Override
  public int hashCode() {
    return millisOfDay;
  }
}

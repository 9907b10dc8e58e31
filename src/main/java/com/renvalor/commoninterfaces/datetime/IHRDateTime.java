package com.renvalor.commoninterfaces.datetime;

import android.os.Parcelable;

/**
 * Common interface for a date with a time of day (local time).
 */
public interface IHRDateTime extends Parcelable, Comparable<IHRDateTime> {

  IHRDate getDate();

  IHRTime getTime();

  int getDayOfMonth();

  boolean isZero();

  boolean isSameMinute(IHRDateTime dateTime);

  IHRDateTime addMinutes(int minutes);

  IHRDateTime addDays(int days);

  IHRDateTime addMonths(int months);

  /**
   * @return the interval from dateTime to this one (negative if dateTime is later).
   */
  IHRInterval subtract(IHRDateTime dateTime);

  long toMillisSinceEpoch();

  String toISO8601();

  String toString(String format);
}

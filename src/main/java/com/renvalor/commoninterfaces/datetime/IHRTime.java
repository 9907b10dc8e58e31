package com.renvalor.commoninterfaces.datetime;

import android.content.Context;

/**
 * Time of day (immutable: operations return new values).
 */
public interface IHRTime {

  IHRTime clone();

  IHRInterval getIntervalFromMidnight();

  /**
   * @return the time rounded to the nearest multiple of the given minutes.
   */
  IHRTime nearestToMinute(int minutes);

  boolean after(IHRTime time);

  boolean isSameOrAfter(IHRTime time);

  boolean isSameOrBefore(IHRTime time);

  /**
   * @return hours and minutes in the device's 12/24-hour setting.
   */
  String toShortString(Context context);

  /**
   * @return hours and minutes in the short time format of the default locale.
   */
  String toShortString();
}

package com.renvalor.commoninterfaces.datetime;

/**
 * A duration (immutable: operations return new values).
 */
public interface IHRInterval {

  long toMilliseconds();

  long toMinutes();

  boolean isZero();

  IHRInterval addInterval(IHRInterval interval);

  boolean isGreaterThan(IHRInterval interval);

  boolean isLowerThan(IHRInterval interval);

  boolean isSameInterval(IHRInterval interval);

  /**
   * @return the interval rounded to the nearest multiple of the given minutes.
   */
  IHRInterval nearestToMinute(int minutes);
}

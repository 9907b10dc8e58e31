package com.renvalor.commoninterfaces.datetime;

/**
 * Range of date-times, both ends included.
 */
public interface IHRDateTimeRange {

  IHRDateTime getStartDateTime();

  IHRDateTime getEndDateTime();

  /**
   * @return 0 when consistent, else one of the IHRDateRange.CONSISTENCY_* codes.
   */
  int isConsistent();
}

/*
 * Holds two date-times and reports through isConsistent whether both are present, non-zero and in
 * order, using the IHRDateRange codes.
 */
package com.renvalor.commonobjects.datetime;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;

/**
 * Range of date-times, both ends included.
 */
public class HRDateTimeRange implements IHRDateTimeRange {

  private final IHRDateTime startDateTime, endDateTime;

  public HRDateTimeRange(IHRDateTime startDateTime, IHRDateTime endDateTime) {
    this.startDateTime = startDateTime;
    this.endDateTime = endDateTime;
  }

  @Override public IHRDateTime getStartDateTime() { return startDateTime; }

  @Override public IHRDateTime getEndDateTime() { return endDateTime; }

  @Override
  public int isConsistent() {
    if (startDateTime == null || startDateTime.isZero()) return IHRDateRange.CONSISTENCY_NO_START;
    if (endDateTime == null || endDateTime.isZero()) return IHRDateRange.CONSISTENCY_NO_END;
    // Equal ends are consistent; only an end strictly before the start is rejected.
    return endDateTime.compareTo(startDateTime) < 0 ? IHRDateRange.CONSISTENCY_END_BEFORE_START : 0;
  }
}

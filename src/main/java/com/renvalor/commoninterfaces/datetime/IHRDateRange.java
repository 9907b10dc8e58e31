package com.renvalor.commoninterfaces.datetime;

import android.content.Context;
import android.os.Parcelable;

import java.util.List;

/**
 * Range of days, both ends included.
 */
public interface IHRDateRange extends Parcelable {

  IHRDate getStartDate();

  IHRDate getEndDate();

  boolean containsDate(IHRDate date);

  /**
   * @return 0 when consistent, else one of the CONSISTENCY_* codes.
   */
  int isConsistent();
  int CONSISTENCY_NO_START = 1;
  int CONSISTENCY_NO_END = 2;
  int CONSISTENCY_END_BEFORE_START = 3;

  /**
   * @return number of days in the range (ends included).
   */
  int getDays();

  /**
   * @return the months touched by the range, in order.
   */
  List<IHRYearMonth> getYearMonthList();

  /**
   * @return true if both ranges are consistent and share at least one day.
   */
  boolean intersectRange(IHRDateRange range);

  /**
   * @param formatResId string resource taking the start (%1$s) and end (%2$s) dates as short strings.
   */
  String toString(Context context, int formatResId);
}

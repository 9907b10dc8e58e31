package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;

import java.util.Comparator;

/**
 * Orders the stamps of one employee, attendance and production mixed, by date then time of day;
 * each order is 1 ascending or -1 descending. A post-night time comes after the times of its day.
 */
public class HRStampComparatorMixedSingleEmp implements Comparator<IHRStamp> {
  private final int dateOrder;
  private final int timeOrder;

  public HRStampComparatorMixedSingleEmp(int dateOrder, int timeOrder) {
    this.dateOrder = dateOrder;
    this.timeOrder = timeOrder;
  }

  @Override
  public int compare(IHRStamp a, IHRStamp b) {
    int c = a.getItemDate().compareTo(b.getItemDate());
    return c != 0 ? c * dateOrder : compareTimes(a.getItemTime(), b.getItemTime()) * timeOrder;
  }

  /** -1, 0 or 1. */
  static int compareTimes(IHRSpecializedTime a, IHRSpecializedTime b) {
    if (a.isPostNot() != b.isPostNot()) return a.isPostNot() ? 1 : -1;
    return a.buildHRTime().after(b.buildHRTime()) ? 1 : b.buildHRTime().after(a.buildHRTime()) ? -1 : 0;
  }
}

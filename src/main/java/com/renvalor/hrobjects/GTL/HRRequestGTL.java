package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;

import java.util.ArrayList;

/** The request windows of a duration: a GTL request covers exactly one of them. */
public class HRRequestGTL {

  /** The window holding the date: the day, its week or its month; null for Unknown. */
  public static IHRDateRange getRequestWindowByDate(IHRDate date, IHRRequestGTL.RequestDuration duration) {
    switch (duration) {
      case DayReq: return date.toOneDayRange();
      case WeekReq: return date.toWeekRange();
      case MonthReq:
      case MonthReq_OLD: return date.toMonthRange();
      default: return null;
    }
  }

  /** The windows meeting the range, in date order (the first and the last may exceed it); none for Unknown. */
  public static ArrayList<IHRDateRange> getRequestWindowsByRange(IHRDateRange range, IHRRequestGTL.RequestDuration duration) {
    ArrayList<IHRDateRange> res = new ArrayList<>();
    IHRDateRange w = getRequestWindowByDate(range.getStartDate(), duration);
    while (w != null && !w.getStartDate().after(range.getEndDate())) {
      res.add(w);
      w = getRequestWindowByDate(w.getEndDate().addDays(1), duration);
    }
    return res;
  }
}

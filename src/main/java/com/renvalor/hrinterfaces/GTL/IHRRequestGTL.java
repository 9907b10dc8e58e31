package com.renvalor.hrinterfaces.GTL;

/**
 * A GTL request covers a window of days whose length the configuration gives.
 */
public interface IHRRequestGTL {

  /** Window of a request: one day, a week or a month (MonthReq_OLD: month, old server format). */
  enum RequestDuration {
    DayReq("G"), WeekReq("S"), MonthReq("M"), MonthReq_OLD("1"), Unknown("");

    private final String hr_code;

    RequestDuration(String hrCode) { hr_code = hrCode; }

    public String getHRcode() { return hr_code; }

    /** Unknown codes give Unknown. */
    public static RequestDuration fromHRcode(String hrCode) {
      for (RequestDuration d : values()) if (d.hr_code.equals(hrCode)) return d;
      return Unknown;
    }
  }
}

package com.renvalor.hrinterfaces;

/** A reason justifying worked or absence hours. */
public interface IHRReason {

  /** Which hours of a timesheet event a reason may justify; the HR code is stored with the reason. */
  enum TimesheetUsage {
    Ordinary("O"), Overtime("S");

    private final String hr_code;

    TimesheetUsage(String hrCode) { hr_code = hrCode; }

    public String getHRcode() { return hr_code; }
  }
}

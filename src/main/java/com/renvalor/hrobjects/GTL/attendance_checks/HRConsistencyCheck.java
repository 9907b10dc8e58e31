package com.renvalor.hrobjects.GTL.attendance_checks;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.GTL.HREmployeeConfigGTL;
import com.renvalor.hrobjects.GTL.HRTimesheetDayInfo;

/** A check of a timesheet day against the employee's attendance. */
public abstract class HRConsistencyCheck {
  /** False when the check reports a difference (into errInfo at the level the config gives). */
  public abstract boolean validate(HRTimesheetDayInfo dayInfo, HREmployeeConfigGTL employeeConfig, boolean forDraft, errorInfo errInfo);
}

package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetEvent;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmployeeReason;

/**
 * GTL configuration of an employee (table gtl_employee_config).
 */
public class HREmployeeConfigGTL extends HRColumnsDao {
  public HREmployeeConfigGTL() {
    super(getTableNameSTATIC(), 2, "company_id", "emp_id", "allow_sad", "timesheet_duration", "has_reasons",
        "alert_draft_lower", "alert_draft_greater", "alert_send_lower", "alert_send_greater", "ordinary_hours_mode",
        "overtime_hours_mode", "hours_rounding", "has_daily_notes", "double_events", "check_overlaps",
        "default_ordinary_reason", "default_overtime_reason");
  }

  public static String getTableNameSTATIC() { return "gtl_employee_config"; }

  @Override protected HREmployeeConfigGTL factoryNew() { return new HREmployeeConfigGTL(); }

  public void setHREmpIdent(IHREmpIdent empIdent) {
    set("company_id", empIdent.getCompanyId());
    set("emp_id", empIdent.getEmpId());
  }

  public String getCompanyId() { return str("company_id"); }
  public String getEmpId() { return str("emp_id"); }
  /** Whether the employee may write notes on production stamps. */
  public boolean getAllowSAD() { return bool("allow_sad"); }
  /** Window of the employee's timesheet requests; Unknown when the employee has no timesheet. */
  /** Whether the employee justifies timesheet hours with reasons. */
  public boolean getHasReasons() { return bool("has_reasons"); }
  /** Levels of a difference between timesheet and attendance hours (fewer / more), on draft save and on send. */
  public ErrorLevel getAttendanceAlertLevelDraftLower() { return ErrorLevel.fromCode(integer("alert_draft_lower")); }
  public ErrorLevel getAttendanceAlertLevelDraftGreater() { return ErrorLevel.fromCode(integer("alert_draft_greater")); }
  public ErrorLevel getAttendanceAlertLevelSendLower() { return ErrorLevel.fromCode(integer("alert_send_lower")); }
  public ErrorLevel getAttendanceAlertLevelSendGreater() { return ErrorLevel.fromCode(integer("alert_send_greater")); }
  public IHRTimesheetEvent.HoursMode getOrdinaryHoursMode() { return IHRTimesheetEvent.HoursMode.fromCode(integer("ordinary_hours_mode")); }
  public IHRTimesheetEvent.HoursMode getOvertimeHoursMode() { return IHRTimesheetEvent.HoursMode.fromCode(integer("overtime_hours_mode")); }
  /** Minutes timesheet hours are rounded to (0: none). */
  public int getHoursRoundingBlock() { return integer("hours_rounding"); }
  public boolean getHasDailyNotes() { return bool("has_daily_notes"); }
  /** Whether an event may hold both ordinary and overtime hours. */
  public boolean canDoubleEvents() { return bool("double_events"); }
  public boolean getCheckHoursOverlaps() { return bool("check_overlaps"); }
  public HREmployeeReason getDefaultOrdinaryReasonDAO(errorInfo err) { return reason(str("default_ordinary_reason"), err); }
  public HREmployeeReason getDefaultOvertimeReasonDAO(errorInfo err) { return reason(str("default_overtime_reason"), err); }

  /** The employee's reason of the id; null when there is none or it is not stored. */
  private HREmployeeReason reason(String id, errorInfo err) {
    if (id.isEmpty()) return null;
    HREmployeeReason r = new HREmployeeReason();
    r.setHREmpIdent(new HREmpIdent(getCompanyId(), getEmpId()));
    r.setHrReasonId(id);
    return r.getByPrimaryKey(err) ? r : null;
  }

  public IHRRequestGTL.RequestDuration getTimesheetDuration() { return IHRRequestGTL.RequestDuration.fromHRcode(str("timesheet_duration")); }
}

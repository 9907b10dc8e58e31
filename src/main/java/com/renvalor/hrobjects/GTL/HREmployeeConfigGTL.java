package com.renvalor.hrobjects.GTL;

import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hrinterfaces.IHREmpIdent;

/**
 * GTL configuration of an employee (table gtl_employee_config).
 */
public class HREmployeeConfigGTL extends HRColumnsDao {
  public HREmployeeConfigGTL() {
    super(getTableNameSTATIC(), 2, "company_id", "emp_id", "allow_sad", "timesheet_duration", "has_reasons");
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
  public IHRRequestGTL.RequestDuration getTimesheetDuration() { return IHRRequestGTL.RequestDuration.fromHRcode(str("timesheet_duration")); }
}

package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * The errors and warnings the server gave for an employee's day of a workflow module on the last
 * send (table gtl_timesheet_send_errors); infos holds the messages, one a line.
 */
public class HRTimesheetSendErrors extends HRColumnsDao {
  public HRTimesheetSendErrors() {
    super(getTableNameSTATIC(), 4, "company_id", "emp_id", "item_date", "wf_module_id", "infos", "has_warnings", "has_errors");
  }

  public static String getTableNameSTATIC() { return "gtl_timesheet_send_errors"; }

  @Override protected HRTimesheetSendErrors factoryNew() { return new HRTimesheetSendErrors(); }

  public void setHREmpIdent(IHREmpIdent emp) {
    setCompanyId(emp.getCompanyId());
    setEmpId(emp.getEmpId());
  }

  public void setCompanyId(String companyId) { set("company_id", companyId); }
  public void setEmpId(String empId) { set("emp_id", empId); }
  public void setItemDate(IHRDate date) { set("item_date", date.toDbField()); }
  public void setWfModuleId(IHRRequest.WorkflowModule module) { set("wf_module_id", module.getHRcode()); }
  public String getInfos() { return str("infos"); }
  public void setInfos(String infos) { set("infos", infos); }
  public boolean getHasWarnings() { return bool("has_warnings"); }
  public void setHasWarnings(boolean b) { set("has_warnings", b ? 1 : 0); }
  public boolean getHasErrors() { return bool("has_errors"); }
  public void setHasErrors(boolean b) { set("has_errors", b ? 1 : 0); }

  public static void deleteByEmployeeDateRange(IHREmpIdent emp, IHRDateRange dates, IHRRequest.WorkflowModule module, errorInfo err) {
    HRTimesheetAttendanceData.deleteByEmployee(getTableNameSTATIC(), emp, dates, module, err);
  }

  /** An empty list means every employee. */
  public static void deleteByEmployeesDateRange(IHREmpIdentList emps, IHRDateRange dates, IHRRequest.WorkflowModule module, errorInfo err) {
    HRTimesheetAttendanceData.deleteByEmployees(getTableNameSTATIC(), emps, dates, module, err);
  }

  /** Deletes the module's errors of every employee in the request's period. */
  public static void deleteByDateRange(IHRRequestTMW request, IHRRequest.WorkflowModule module, errorInfo err) {
    HRTimesheetAttendanceData.deleteByEmployee(getTableNameSTATIC(), null, request.getRange(), module, err);
  }

  /** Whether some day from start to end holds an error (not only warnings) of the module. */
  public static boolean existsErrorByDateRange(IHRDate start, IHRDate end, IHRRequest.WorkflowModule module, errorInfo err) {
    DbSelect sel = new DbSelect();
    sel.setSqlString("select exists(select 1 from gtl_timesheet_send_errors where wf_module_id = ? and item_date between ? and ? and has_errors = 1)");
    sel.setParameter(module.getHRcode(), 0).setParameter(start, 1).setParameter(end, 2);
    return sel.select(err) && sel.getValue(0, 0) != 0;
  }
}

/*
 * Stores per-day attendance minutes per employee and workflow module; rows are loaded from
 * web-service rows and read back day by day for timesheets. fromWebServiceValues fills a row, and
 * iterateTimesheet walks one employee's timesheet days through an iterator container held by the
 * caller. The package-level delete helpers clear a module's rows in a date range for one employee,
 * for a list of employees, or for everyone. They take the table name as a parameter, so other
 * tables with the same columns can reuse them.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * The attended ordinary and overtime minutes of an employee's day for a workflow module (table
 * gtl_timesheet_attendances); web-service rows: company_id, emp_id, item_date (ISO),
 * ordinary_minute, overtime_minute.
 */
public class HRTimesheetAttendanceData extends HRColumnsDao {
  public HRTimesheetAttendanceData() {
    super(getTableNameSTATIC(), 4, "company_id", "emp_id", "item_date", "wf_module_id", "ordinary_minute", "overtime_minute");
  }

  public static String getTableNameSTATIC() { return "gtl_timesheet_attendances"; }

  @Override protected HRTimesheetAttendanceData factoryNew() { return new HRTimesheetAttendanceData(); }

  public void setHREmpIdent(IHREmpIdent emp) {
    set("company_id", emp.getCompanyId());
    set("emp_id", emp.getEmpId());
  }

  public IHRDate getItemDate() { return date("item_date"); }
  /**
   * Minutes are converted to milliseconds for HRInterval, e.g. 90 minutes gives 5,400,000 ms; the
   * long literal makes the product long arithmetic, so large minute counts do not overflow int.
   */
  public IHRInterval getOrdinaryDuration() { return new HRInterval(integer("ordinary_minute") * 60000L); }
  public IHRInterval getOvertimeDuration() { return new HRInterval(integer("overtime_minute") * 60000L); }

  public void fromWebServiceValues(JSONObjectExt o, IHRRequest.WorkflowModule module) throws org.json.JSONException {
    // Clearing first stops columns of a previously read row from surviving into the new one.
    values.clear();
    // The generic fill copies the plain columns by name. item_date and wf_module_id are then set
    // explicitly, because the date arrives as ISO text and the module comes from the caller.
    fromWebServiceValues(o);
    set("item_date", o.getHRDate("item_date").toDbField());
    set("wf_module_id", module.getHRcode());
  }

  /** The next timesheet (TSH) attendance day of the employee in the range, or null after the last. */
  public HRTimesheetAttendanceData iterateTimesheet(DbIteratorContainer container, IHREmpIdent emp, IHRDateRange dates, errorInfo err) {
    // The query and its parameters are bound only on the first call for a container. Later calls
    // just advance it, so any emp or dates passed afterwards are ignored.
    if (!container.isInitialized()) {
      container.setQryString(getSelectString() + "where company_id = ? and emp_id = ? and item_date between ? and ? and wf_module_id = ? order by item_date");
      container.getStmtIterate().setParameter(emp.getCompanyId(), 0).setParameter(emp.getEmpId(), 1)
          .setParameter(dates.getStartDate(), 2).setParameter(dates.getEndDate(), 3)
          .setParameter(IHRRequest.WorkflowModule.WF_Timesheet.getHRcode(), 4);
    }
    // Each step returns a new object rather than this one.
    return (HRTimesheetAttendanceData) iterateOnNew(container, err);
  }

  public static void deleteByEmployeeDateRange(IHREmpIdent emp, IHRDateRange dates, IHRRequest.WorkflowModule module, errorInfo err) {
    deleteByEmployee(getTableNameSTATIC(), emp, dates, module, err);
  }

  /** An empty list means every employee. */
  public static void deleteByEmployeesDateRange(IHREmpIdentList emps, IHRDateRange dates, IHRRequest.WorkflowModule module, errorInfo err) {
    deleteByEmployees(getTableNameSTATIC(), emps, dates, module, err);
  }

  /** Deletes the module's rows of the table for the employee (all employees when null) in the range. */
  static void deleteByEmployee(String table, IHREmpIdent emp, IHRDateRange dates, IHRRequest.WorkflowModule module, errorInfo err) {
    // An earlier error in err stops the delete, so a chain of calls sharing err halts at the first
    // failure.
    if (!err.isAllOk()) return;
    DbStatement st = new DbStatement();
    // Without an employee, the statement deletes the range for every employee of the module.
    st.setSqlString("delete from " + table + " where wf_module_id = ? and item_date between ? and ?"
        + (emp != null ? " and company_id = ? and emp_id = ?" : ""));
    // Bind positions start at 1 here, unlike the 0-based setParameter calls of the iterator
    // queries.
    st.bind(module.getHRcode(), 1, err).bind(dates.getStartDate(), 2, err).bind(dates.getEndDate(), 3, err);
    if (emp != null) st.bind(emp.getCompanyId(), 4, err).bind(emp.getEmpId(), 5, err);
    st.executeUpdateDelete(err);
  }

  static void deleteByEmployees(String table, IHREmpIdentList emps, IHRDateRange dates, IHRRequest.WorkflowModule module, errorInfo err) {
    // A null list is treated like an empty one, and both delete for every employee. Otherwise one
    // delete runs per employee, and after a failure the remaining ones return early because of the
    // err check.
    if (emps == null || emps.getEmpIdents().isEmpty()) deleteByEmployee(table, null, dates, module, err);
    else for (IHREmpIdent e : emps.getEmpIdents()) deleteByEmployee(table, e, dates, module, err);
  }
}

/*
 * Persists free-text notes for one employee's timesheet day, keyed by company, employee and date.
 * A caller sets the employee and date, reads the days one by one with iterateTimesheet through an
 * iterator container it holds, and clears a date range with deleteDayRangeData for the employee
 * already set on the row.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHREmpIdent;

/** The notes of an employee's timesheet day (table gtl_timesheet_days). */
public class HRTimesheetDayData extends HRColumnsDao {
  public HRTimesheetDayData() {
    super(getTableNameSTATIC(), 3, "company_id", "emp_id", "item_date", "notes");
  }

  public static String getTableNameSTATIC() { return "gtl_timesheet_days"; }

  @Override protected HRTimesheetDayData factoryNew() { return new HRTimesheetDayData(); }

  public void setHREmpIdent(IHREmpIdent emp) {
    set("company_id", emp.getCompanyId());
    set("emp_id", emp.getEmpId());
  }

  public IHRDate getItemDate() { return date("item_date"); }
  public void setItemDate(IHRDate date) { set("item_date", date.toDbField()); }
  public String getNotes() { return str("notes"); }
  public void setNotes(String notes) { set("notes", notes); }

  /** The next day row of the employee in the range, or null after the last. */
  public HRTimesheetDayData iterateTimesheet(DbIteratorContainer container, IHREmpIdent emp, IHRDateRange dates, errorInfo err) {
    // The query is bound only on the first call for a container; later calls just advance it and
    // ignore the arguments.
    if (!container.isInitialized()) {
      container.setQryString(getSelectString() + "where company_id = ? and emp_id = ? and item_date between ? and ? order by item_date");
      container.getStmtIterate().setParameter(emp.getCompanyId(), 0).setParameter(emp.getEmpId(), 1)
          .setParameter(dates.getStartDate(), 2).setParameter(dates.getEndDate(), 3);
    }
    return (HRTimesheetDayData) iterateOnNew(container, err);
  }

  /** Deletes the days of this row's employee in the range. */
  public void deleteDayRangeData(IHRDateRange range, errorInfo err) {
    // Nothing is deleted when err already holds an error.
    if (!err.isAllOk()) return;
    DbStatement st = new DbStatement();
    st.setSqlString("delete from gtl_timesheet_days where company_id = ? and emp_id = ? and item_date between ? and ?");
    // The employee comes from this row's own values, so setHREmpIdent or a read must come first;
    // bind positions start at 1.
    st.bind(str("company_id"), 1, err).bind(str("emp_id"), 2, err).bind(range.getStartDate(), 3, err).bind(range.getEndDate(), 4, err);
    st.executeUpdateDelete(err);
  }
}

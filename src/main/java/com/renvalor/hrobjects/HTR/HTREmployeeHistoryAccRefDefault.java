/*
 * Maps an employee's default accounting references per reason and history row. The three setters
 * fill the company, employee and history row columns, and the range covers start_date to end_date.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrobjects.HRTableDao;

/**
 * Default accounting references of an employee history row for a reason, valid from start_date to
 * end_date.
 */
public class HTREmployeeHistoryAccRefDefault extends HRTableDao {
  static final Table T = new Table("htr_employee_acc_ref_defaults", 4, 3, "start_date",
      "company_id", "", "emp_id", "", "history_row_nr", 0, "reason_id", "", "start_date", HRDate.zero(),
      "end_date", HRDate.zero());

  @Override protected Table table() { return T; }

  public void setCompanyId(String companyId) { set(0, companyId); }
  public void setEmployeeId(String empId) { set(1, empId); }
  public void setHistoryRowNr(int rowNr) { set(2, rowNr); }
  public String getReasonId() { return str(3); }
  /**
   * Reads columns 4 and 5; reason_id sits at 3.
   */
  public IHRDateRange getValidRange() { return range(4, 5); }
}

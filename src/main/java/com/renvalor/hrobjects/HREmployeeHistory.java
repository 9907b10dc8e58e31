package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;

/** A period of an employee's HR history (one row per change of contract data). */
public class HREmployeeHistory extends HRTableDao {
  static final Table T = new Table("employee_histories", 3, 2, "start_date",
      "company_id", "", "emp_id", "", "row_nr", 0, "start_date", HRDate.zero(), "end_date", HRDate.zero());

  @Override protected Table table() { return T; }

  public void setCompanyId(String companyId) { set(0, companyId); }
  public void setEmployeeId(String empId) { set(1, empId); }
  public IHRDateRange getValidRange() { return range(3, 4); }
}

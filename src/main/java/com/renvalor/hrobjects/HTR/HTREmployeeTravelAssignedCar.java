/*
 * Maps a company car assigned to an employee for a period, with its license plate and description.
 * Setters fill the company and employee columns, and getters read columns by position.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrinterfaces.HTR.IHTREmployeeTravelAssignedCar;
import com.renvalor.hrobjects.HRTableDao;

/** A company car assigned to an employee for travels, from start_date to end_date. */
public class HTREmployeeTravelAssignedCar extends HRTableDao implements IHTREmployeeTravelAssignedCar {
  static final Table T = new Table("htr_employee_assigned_cars", 3, 2, "start_date",
      "company_id", "", "emp_id", "", "row_nr", 0, "start_date", HRDate.zero(), "end_date", HRDate.zero(),
      "license_plate", "", "description", "");

  @Override protected Table table() { return T; }

  public void setCompanyId(String companyId) { set(0, companyId); }
  public void setEmployeeId(String empId) { set(1, empId); }
  /**
   * start_date and end_date sit at indexes 3 and 4; row_nr at 2 has no getter here.
   */
  @Override public IHRDateRange getValidRange() { return range(3, 4); }
  @Override public String getLicensePlate() { return str(5); }
  @Override public String getDescription() { return str(6); }
}

/*
 * Reads an employee's HTR settings row for a date range, keyed by company_id, emp_id and row_nr.
 * The row then holds flags, default ids and the home and branch office places. Setters fill the
 * company and employee columns, and getters read columns by their position in the table
 * definition. The departure location is stored as an int and mapped to the enum.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrobjects.HRTableDao;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/** HTR settings of an employee for a period: reason selection, defaults and expense rules. */
public class HREmployeeHistoryHTR extends HRTableDao {
  /** Where the default departure of an expense is (stored as the ordinal). */
  public enum DepartureLocation { LocationNone, LocationHome, LocationBranchOffice }

  /**
   * Column indexes used by the getters follow this order, starting at 0 with company_id. Moving a
   * column shifts every later getter.
   */
  static final Table T = new Table("htr_employee_histories", 3, 2, "start_date",
      "company_id", "", "emp_id", "", "row_nr", 0, "start_date", HRDate.zero(), "end_date", HRDate.zero(),
      "selection_tag_expense", "", "selection_tag_travel", "", "default_contractual_treatment_id", "",
      "default_reason_id", "", "can_new_expense", false, "enable_date_range_expense_auto_fill", false,
      "default_departure_location", 0, "home_address_city_id", "", "home_address_country_id", "",
      "branch_office_city_id", "", "branch_office_country_id", "", "allow_repeated_expense_report_per_month", false);

  @Override protected Table table() { return T; }

  public void setCompanyId(String companyId) { set(0, companyId); }
  public void setEmployeeId(String empId) { set(1, empId); }
  public IHRDateRange getValidRange() { return range(3, 4); }
  public String getSelectionTagExpense() { return str(5); }
  public String getSelectionTagTravel() { return str(6); }

  public HrHtrData.HTRContractualTreatmentIdent getDefaultContractualTreatmentIdent() {
    // Pairs the row's company_id with default_contractual_treatment_id. An empty default still
    // yields an ident, with an empty id.
    return HrHtrData.HTRContractualTreatmentIdent.newBuilder().setCompanyId(str(0)).setContractualTreatmentId(str(7)).build();
  }

  public String getDefaultReasonId() { return str(8); }
  public boolean getCanNewExpense() { return flag(9); }
  public boolean getEnableDateRangeExpenseAutoFill() { return flag(10); }

  public DepartureLocation getDefaultDepartureLocation() {
    int loc = num(11);
    // Only values from 1 to values().length-1 map to a constant; 0, negatives and larger values
    // give LocationNone. For example, 2 gives LocationBranchOffice and 3 gives LocationNone.
    return loc > 0 && loc < DepartureLocation.values().length ? DepartureLocation.values()[loc] : DepartureLocation.LocationNone;
  }

  public String getHomeAddressCityId() { return str(12); }
  public String getHomeAddressCountryId() { return str(13); }
  public String getBranchOfficeCityId() { return str(14); }
  public String getBranchOfficeCountryId() { return str(15); }
  public boolean getAllowRepeatedExpenseReportPerMonth() { return flag(16); }
}

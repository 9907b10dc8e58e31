/*
 * Maps the company_currencies table: each row gives the currency a company uses over a date span.
 * Accessors read columns by their position in the column list.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;

/** The domestic currency of a company from start_date to end_date. */
public class HRCompanyCurrency extends HRTableDao {
  static final Table T = new Table("company_currencies", 2, 1, "start_date",
      "company_id", "", "start_date", HRDate.zero(), "end_date", HRDate.zero(), "currency_id", "");

  @Override protected Table table() { return T; }

  public void setCompanyId(String companyId) { set(0, companyId); }
  /**
   * Positions 1 and 2 are start_date and end_date.
   */
  public IHRDateRange getValidRange() { return range(1, 2); }
  public String getCurrencyId() { return str(3); }
}

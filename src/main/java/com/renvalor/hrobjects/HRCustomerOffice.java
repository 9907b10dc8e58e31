/*
 * Maps the customer_offices table. listHTR runs one query for the offices of a company that have
 * htr_enabled set and are valid on a given date, and returns them as IHRCustomerOffice.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHRCustomerOffice;

import java.util.ArrayList;
import java.util.List;

/** An office of a customer of a company, valid from start_date to end_date. */
public class HRCustomerOffice extends HRTableDao implements IHRCustomerOffice {
  static final Table T = new Table("customer_offices", 3, 1, "description",
      "company_id", "", "customer_id", "", "office_id", "", "description", "", "start_date", HRDate.zero(),
      "end_date", HRDate.zero(), "htr_enabled", false);

  @Override protected Table table() { return T; }

  @Override public String getCustomerId() { return str(1); }
  @Override public String getOfficeId() { return str(2); }
  @Override public String getDescription() { return str(3); }

  /** The offices of the company that travels may go to on date. */
  public static List<IHRCustomerOffice> listHTR(String companyId, IHRDate date, errorInfo err) {
    List<IHRCustomerOffice> res = new ArrayList<>();
    DbIteratorContainer c = new DbIteratorContainer();
    // Both ends of the date span are inclusive, and results are sorted by description.
    c.setQryString(T.select() + "where company_id = ? and htr_enabled = 1 and start_date <= ? and end_date >= ? order by description");
    // Query parameters are zero-based here, and the same date fills both range bounds.
    c.getStmtIterate().setParameter(companyId, 0).setParameter(date, 1).setParameter(date, 2);
    HRCustomerOffice it;
    while ((it = (HRCustomerOffice) new HRCustomerOffice().iterateOnNew(c, err)) != null) res.add(it);
    return res;
  }
}

/*
 * Maps a payment type as granted to one employee and lists those rows through listFor. The
 * is_allowed flag tells whether the employee may use it.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRPaymentTypeHTR;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.List;

/** Payment type (cash, company card...) as granted to an employee. */
public class HRPaymentTypeHTR extends HTREmployeeItemDao implements IHRPaymentTypeHTR {
  static final Table T = new Table("htr_payment_types", 4, 4, "description",
      "company_id", "", "type_id", "", "emp_company_id", "", "emp_id", "", "description", "", "is_allowed", false);

  @Override protected Table table() { return T; }

  public static List<HRPaymentTypeHTR> doList(IHREmpIdent emp, errorInfo err) {
    return listFor(new HRPaymentTypeHTR(), emp, err);
  }

  public String getPaymentTypeId() { return str(1); }
  public boolean isAllowed() { return flag(5); }

  @Override
  public HrHtrData.HTRPaymentTypeIdent getIdent() {
    // The key is company_id and type_id; emp_company_id and emp_id stay out of the ident, so the
    // same type for two employees gives equal idents.
    return HrHtrData.HTRPaymentTypeIdent.newBuilder().setCompanyId(str(0)).setTypeId(str(1)).build();
  }
}

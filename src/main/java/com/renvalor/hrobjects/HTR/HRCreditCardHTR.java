/*
 * Maps an employee's company credit card row and lists the cards per employee. doList hands a
 * blank prototype to listFor, which loads the employee's cards. Each loaded row copies its payment
 * type key columns into fields.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.List;

/** Company credit card of an employee, of a payment type, valid from start_date to end_date. */
public class HRCreditCardHTR extends HTREmployeeItemDao implements IHRCreditCardHTR {
  static final Table T = new Table("htr_credit_cards", 4, 4, "description",
      "company_id", "", "credit_card_id", "", "emp_company_id", "", "emp_id", "", "description", "",
      "payment_type_company_id", "", "payment_type_id", "", "start_date", HRDate.zero(), "end_date", HRDate.zero());

  String payment_type_company_id = "";
  String payment_type_id = "";

  @Override protected Table table() { return T; }

  @Override
  protected void onLoaded() {
    // Copies columns 5 and 6 (payment_type_company_id and payment_type_id) into the fields, so
    // they reflect the row just read.
    payment_type_company_id = str(5);
    payment_type_id = str(6);
  }

  public static List<HRCreditCardHTR> doList(IHREmpIdent emp, errorInfo err) {
    return listFor(new HRCreditCardHTR(), emp, err);
  }

  public IHRDateRange getValidRange() { return range(7, 8); }

  @Override
  public HrHtrData.HTRCreditCardIdent getIdent() {
    // The ident holds only company_id and credit_card_id; the employee columns are left out.
    return HrHtrData.HTRCreditCardIdent.newBuilder().setCompanyId(str(0)).setCreditCardId(str(1)).build();
  }
}

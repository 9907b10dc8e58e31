/*
 * Maps one company's financial transaction type row: company_id and type_id form the key,
 * description is its label, and the ident message is built from those two columns.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.hrinterfaces.HTR.IHRCompanyFinancialTransactionTypeHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Financial transaction type of a company. */
public class HRCompanyFinancialTransactionTypeHTR extends HTRItemDao implements IHRCompanyFinancialTransactionTypeHTR {
  static final Table T = new Table("htr_financial_transaction_types", 2, 1, "description",
      "company_id", "", "type_id", "", "description", "");

  @Override protected Table table() { return T; }

  @Override
  public HrHtrData.HTRFinancialTransactionTypeIdent getIdent() {
    return HrHtrData.HTRFinancialTransactionTypeIdent.newBuilder().setCompanyId(str(0)).setTypeId(str(1)).build();
  }
}

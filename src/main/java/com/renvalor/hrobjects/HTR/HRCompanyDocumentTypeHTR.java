/*
 * Maps htr_document_types rows, keyed by company and type id, through HRTableDao.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.hrinterfaces.HTR.IHRCompanyDocumentTypeHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Expense document type (receipt, invoice...) of a company. */
public class HRCompanyDocumentTypeHTR extends HTRItemDao implements IHRCompanyDocumentTypeHTR {
  /**
   * Two key columns; the full iterator filters on company_id and orders by description.
   */
  static final Table T = new Table("htr_document_types", 2, 1, "description",
      "company_id", "", "type_id", "", "description", "");

  @Override protected Table table() { return T; }

  @Override
  public HrHtrData.HTRCompanyDocumentTypeIdent getIdent() {
    return HrHtrData.HTRCompanyDocumentTypeIdent.newBuilder().setCompanyId(str(0)).setTypeId(str(1)).build();
  }

  /**
   * Gives the same column 1 that getIdent puts into the ident.
   */
  public String getTypeId() { return str(1); }
}

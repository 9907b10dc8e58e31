/*
 * Maps a company's refund type row, keyed by company_id and refund_type_id, with description as
 * its label. The ident is built from the two key columns.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.hrinterfaces.HTR.IHRRefundTypeHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Refund type of a company. */
public class HRRefundTypeHTR extends HTRItemDao implements IHRRefundTypeHTR {
  static final Table T = new Table("htr_refund_types", 2, 1, "description",
      "company_id", "", "refund_type_id", "", "description", "");

  @Override protected Table table() { return T; }

  @Override
  public HrHtrData.HTRRefundTypeIdent getIdent() {
    return HrHtrData.HTRRefundTypeIdent.newBuilder().setCompanyId(str(0)).setRefundTypeId(str(1)).build();
  }
}

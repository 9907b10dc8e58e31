/*
 * Maps a company's contractual treatment row, keyed by company_id and contractual_treatment_id.
 * The description column is its label, and the ident message is built from the two key columns.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Contractual treatment (travel allowance rules) of a company. */
public class HRContractualTreatmentHTR extends HTRItemDao implements IHRContractualTreatmentHTR {
  static final Table T = new Table("htr_contractual_treatments", 2, 1, "description",
      "company_id", "", "contractual_treatment_id", "", "description", "");

  @Override protected Table table() { return T; }

  @Override
  public HrHtrData.HTRContractualTreatmentIdent getIdent() {
    return HrHtrData.HTRContractualTreatmentIdent.newBuilder().setCompanyId(str(0)).setContractualTreatmentId(str(1)).build();
  }
}

/*
 * Maps htr_advance_supply_modes rows, keyed by company and supply mode, through HRTableDao.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.hrinterfaces.HTR.IHRCompanyAdvanceSupplyModeHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Way a company supplies travel advances. */
public class HRCompanyAdvanceSupplyModeHTR extends HTRItemDao implements IHRCompanyAdvanceSupplyModeHTR {
  /**
   * Two key columns; the full iterator filters on company_id and orders by description.
   */
  static final Table T = new Table("htr_advance_supply_modes", 2, 1, "description",
      "company_id", "", "supply_mode_id", "", "description", "");

  @Override protected Table table() { return T; }

  @Override
  public HrHtrData.HTRAdvanceSupplyModeIdent getIdent() {
    // Indexes 0 and 1 are the two key columns.
    return HrHtrData.HTRAdvanceSupplyModeIdent.newBuilder().setCompanyId(str(0)).setSupplyModeId(str(1)).build();
  }
}

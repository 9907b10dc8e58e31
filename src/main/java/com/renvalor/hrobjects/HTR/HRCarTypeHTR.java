/*
 * Maps htr_car_types rows, keyed by company and car type, through HRTableDao.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.hrinterfaces.HTR.IHRCarTypeHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Car type a company offers for travels. */
public class HRCarTypeHTR extends HTRItemDao implements IHRCarTypeHTR {
  /**
   * The full iterator filters on company_id and orders by description.
   */
  static final Table T = new Table("htr_car_types", 2, 1, "description",
      "company_id", "", "car_type_id", "", "description", "", "enabled", false);

  @Override protected Table table() { return T; }

  @Override
  public HrHtrData.HTRCarTypeIdent getIdent() {
    return HrHtrData.HTRCarTypeIdent.newBuilder().setCompanyId(str(0)).setCarTypeId(str(1)).build();
  }

  /**
   * Column 3 is enabled, which defaults to false.
   */
  public boolean getEnabled() { return flag(3); }
}

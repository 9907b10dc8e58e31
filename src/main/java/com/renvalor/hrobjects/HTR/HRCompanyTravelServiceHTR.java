/*
 * Maps a travel service row of a company, keyed by company_id and travel_service_id. Its ident and
 * getTravelServiceId both read column 1.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/** Travel service (flight, train, hotel...) a company books. */
public class HRCompanyTravelServiceHTR extends HTRItemDao implements IHRCompanyTravelServiceHTR {
  static final Table T = new Table("htr_travel_services", 2, 1, "description",
      "company_id", "", "travel_service_id", "", "description", "");

  @Override protected Table table() { return T; }

  @Override
  public HrHtrData.HTRTravelServiceIdent getIdent() {
    return HrHtrData.HTRTravelServiceIdent.newBuilder().setCompanyId(str(0)).setTravelServiceId(str(1)).build();
  }

  /**
   * Same value as the travel service id placed in getIdent, read from column 1.
   */
  @Override public String getTravelServiceId() { return str(1); }
}

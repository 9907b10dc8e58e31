/*
 * Maps a company's biohazard level for travel destinations, with a validity range.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;

/** Biohazard level of travel destinations, valid from start_date to end_date. */
public class HTRBiohazardTravelLevel extends HTRItemDao {
  static final Table T = new Table("htr_biohazard_levels", 2, 1, "description",
      "company_id", "", "level_id", "", "description", "", "start_date", HRDate.zero(), "end_date", HRDate.zero());

  @Override protected Table table() { return T; }

  /**
   * Reads columns 3 and 4, start_date and end_date.
   */
  public IHRDateRange getValidRange() { return range(3, 4); }
}

/*
 * One hcf_user_configs row per user, keyed by user_id at column 0, with the driver type stored as
 * a numeric code at column 1.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.hrinterfaces.HCF.IHRUserConfigHCF;
import com.renvalor.hrobjects.HRTableDao;

/** Car fleet profile of a user ("user_profile" of the car fleet configuration). */
public class HRUserConfigHCF extends HRTableDao implements IHRUserConfigHCF {
  static final Table T = new Table("hcf_user_configs", 1, 1, null,
      "user_id", 0, "driver_type", 0, "sbj_company_id", "", "subject_id", "");

  @Override protected Table table() { return T; }

  public int getUserId() { return num(0); }
  public void setUserId(int userId) { set(0, userId); }
  /**
   * The stored numeric code is turned into a DriverType on each call.
   */
  @Override public DriverType getDriverType() { return DriverType.fromHRcode(num(1)); }
}

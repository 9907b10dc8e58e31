package com.renvalor.hrobjects.HCF;

import com.renvalor.hrinterfaces.HCF.IHRGarage;
import com.renvalor.hrobjects.HRTableDao;

/** A garage where a user may pick up (or return) pool cars. */
public class HRGarageUserAvailability extends HRTableDao {
  static final Table T = new Table("hcf_garage_user_availability", 3, 2, "garage_id",
      "user_id", 0, "source", 0, "garage_id", "");

  @Override protected Table table() { return T; }

  public static String getTableNameSTATIC() { return T.getName(); }

  public void setUserId(int userId) { set(0, userId); }
  public void setSource(IHRGarage.SourceType source) { set(1, source.getHRcode()); }

  /** Keeps the user and source, which the caller sets once for a whole list. */
  @Override
  public void emptyValues() {
    Object user = v[0], source = v[1];
    super.emptyValues();
    if (user != null) v[0] = user;
    if (source != null) v[1] = source;
  }
}

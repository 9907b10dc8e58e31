package com.renvalor.hrobjects.HCF;

import com.renvalor.hrobjects.HRTableDao;

/** A garage (branch) of the car fleet where cars are picked up and returned. */
public class HRGarage extends HRTableDao {
  static final Table T = new Table("hcf_garages", 1, 0, "description",
      "garage_id", "", "company_id", "", "description", "", "address", "");

  @Override protected Table table() { return T; }

  public static String getTableNameSTATIC() { return T.getName(); }
  public static int getFieldCountSTATIC() { return 5; }

  public String getGarageId() { return str(0); }
  public void setGarageId(String garageId) { set(0, garageId); }
  public String getDescription() { return str(2); }
}

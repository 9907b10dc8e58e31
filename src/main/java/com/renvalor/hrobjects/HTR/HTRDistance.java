package com.renvalor.hrobjects.HTR;

import com.renvalor.hrobjects.HRTableDao;

/** Road distance in km between two places (country and city), used for mileage allowances. */
public class HTRDistance extends HRTableDao {
  static final Table T = new Table("htr_distances", 4, 2, null,
      "from_country_id", "", "from_city_id", "", "to_country_id", "", "to_city_id", "", "km", 0d);

  @Override protected Table table() { return T; }
}

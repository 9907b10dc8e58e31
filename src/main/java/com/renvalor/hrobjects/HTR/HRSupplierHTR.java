package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRSuppliersHTR;
import com.renvalor.hrobjects.HRCountry;

/** A supplier (travel agency, hotel...) of a company, with its country. */
public class HRSupplierHTR extends HTRItemDao implements IHRSuppliersHTR {
  static final Table T = new Table("htr_suppliers", 2, 1, "description",
      "company_id", "", "supplier_id", "", "description", "", "country_id", "");

  private HRCountry country;

  @Override protected Table table() { return T; }

  @Override public String getSupplierId() { return str(1); }

  /** Loads the supplier's country; null when it has none or it is unknown. */
  public HRCountry getCountryDao(errorInfo err) {
    if (country == null && !str(3).isEmpty()) {
      HRCountry c = new HRCountry();
      c.setCountryId(str(3));
      if (c.getByPrimaryKey(err)) country = c;
    }
    return country;
  }

  @Override public HRCountry getCountry() { return country; }
}

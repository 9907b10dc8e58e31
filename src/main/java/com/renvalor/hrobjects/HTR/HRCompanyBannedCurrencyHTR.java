package com.renvalor.hrobjects.HTR;

import com.renvalor.hrobjects.HRTableDao;

/** A currency a company does not accept in expenses. */
public class HRCompanyBannedCurrencyHTR extends HRTableDao {
  static final Table T = new Table("htr_banned_currencies", 2, 1, null, "company_id", "", "currency_id", "");

  @Override protected Table table() { return T; }

  public void setCompanyId(String companyId) { set(0, companyId); }
  public String getCurrencyId() { return str(1); }
}

package com.renvalor.hrobjects;

/** A company of the user's organization and its description. */
public class HRCompany extends HRTableDao {
  static final Table T = new Table("companies", 1, 0, null, "company_id", "", "description", "");

  @Override protected Table table() { return T; }

  public void setCompanyId(String companyId) { set(0, companyId); }
  public void setDescription(String description) { set(1, description); }
}

package com.renvalor.hrobjects.GTL;

/**
 * A production quantity a company counts (pieces, kg...), table gtl_company_quantities; enabled_tsh
 * says whether employees fill it in their timesheets.
 */
public class HRCompanyProductionQuantity extends HRColumnsDao {
  public HRCompanyProductionQuantity() {
    super(getTableNameSTATIC(), 2, "company_id", "quantity_id", "description", "unit", "enabled_tsh");
  }

  public static String getTableNameSTATIC() { return "gtl_company_quantities"; }

  @Override protected HRCompanyProductionQuantity factoryNew() { return new HRCompanyProductionQuantity(); }

  public String getQuantityId() { return str("quantity_id"); }
  public String getDescription() { return str("description"); }
  public String getUnit() { return str("unit"); }
}

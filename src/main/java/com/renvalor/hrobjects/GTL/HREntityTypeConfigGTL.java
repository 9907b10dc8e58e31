package com.renvalor.hrobjects.GTL;

import com.renvalor.hrinterfaces.GTL.IHREntity;

/**
 * An entity level configured for a section of a company (table gtl_entity_types): its caption,
 * order and rules. parent_type names the level whose value restricts this one.
 */
public class HREntityTypeConfigGTL extends HRColumnsDao {
  public HREntityTypeConfigGTL() {
    super(getTableNameSTATIC(), 3, "company_id", "section_id", "entity_type", "row_order", "description", "mandatory",
        "check_validity", "autofill", "parent_type");
  }

  public static String getTableNameSTATIC() { return "gtl_entity_types"; }

  @Override protected HREntityTypeConfigGTL factoryNew() { return new HREntityTypeConfigGTL(); }

  public IHREntity.EntityType getEntityType() { return IHREntity.EntityType.fromHRcode(str("entity_type")); }
  public IHREntity.EntityType getParentType() { return IHREntity.EntityType.fromHRcode(str("parent_type")); }
  public String getDescription() { return str("description"); }
  public boolean isMandatory() { return bool("mandatory"); }
  public boolean isCheckValidity() { return bool("check_validity"); }
  public boolean isEnableAutoFill() { return bool("autofill"); }
}

package com.renvalor.hrobjects.GTL;

import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHRRequest;

import java.util.Arrays;

/**
 * An entity level configured for a section of a company (table gtl_entity_types): its caption,
 * order and rules. parent_type names the level whose value restricts this one; qty_sources lists
 * (comma separated) the request sources in which the level carries production quantities.
 */
public class HREntityTypeConfigGTL extends HRColumnsDao {
  public HREntityTypeConfigGTL() {
    super(getTableNameSTATIC(), 3, "company_id", "section_id", "entity_type", "row_order", "description", "mandatory",
        "check_validity", "autofill", "parent_type", "qty_sources");
  }

  public static String getTableNameSTATIC() { return "gtl_entity_types"; }

  @Override protected HREntityTypeConfigGTL factoryNew() { return new HREntityTypeConfigGTL(); }

  public IHREntity.EntityType getEntityType() { return IHREntity.EntityType.fromHRcode(str("entity_type")); }
  public IHREntity.EntityType getParentType() { return IHREntity.EntityType.fromHRcode(str("parent_type")); }
  public String getDescription() { return str("description"); }
  public boolean isMandatory() { return bool("mandatory"); }
  public boolean isCheckValidity() { return bool("check_validity"); }
  public boolean isEnableAutoFill() { return bool("autofill"); }
  public boolean isQuantityEnabled(IHRRequest.RequestSource source) { return Arrays.asList(str("qty_sources").split(",")).contains(source.getHRcode()); }
}

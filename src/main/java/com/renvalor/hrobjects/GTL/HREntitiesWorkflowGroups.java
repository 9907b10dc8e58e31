package com.renvalor.hrobjects.GTL;

/** The workflow group (module, process, group) an entity belongs to (table gtl_entities_wf_groups). */
public class HREntitiesWorkflowGroups extends HRColumnsDao {
  public HREntitiesWorkflowGroups() {
    super(getTableNameSTATIC(), 4, "company_id", "entity_type_id", "entity_value", "wf_module_id", "process_id", "group_id");
  }

  public static String getTableNameSTATIC() { return "gtl_entities_wf_groups"; }

  @Override protected HREntitiesWorkflowGroups factoryNew() { return new HREntitiesWorkflowGroups(); }
}

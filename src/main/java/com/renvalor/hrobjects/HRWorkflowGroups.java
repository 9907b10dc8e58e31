package com.renvalor.hrobjects;

import com.renvalor.hrobjects.GTL.HRColumnsDao;

/** A group of a workflow process of a module (table workflow_groups), with its description. */
public class HRWorkflowGroups extends HRColumnsDao {
  public HRWorkflowGroups() {
    super(getTableNameSTATIC(), 3, "wf_module_id", "process_id", "group_id", "description");
  }

  public static String getTableNameSTATIC() { return "workflow_groups"; }

  @Override protected HRWorkflowGroups factoryNew() { return new HRWorkflowGroups(); }
}

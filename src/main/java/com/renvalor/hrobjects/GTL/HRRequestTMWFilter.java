/*
 * Holds an immutable set of optional criteria for the teamwork lists; callers test each has...
 * method before reading the matching getter, because a null criterion means that dimension is not
 * filtered.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.GTL.IHREntity;

/** Filter of the teamwork lists: period, main entity and workflow group, each optional (null). */
public class HRRequestTMWFilter {
  /** A workflow group of a process. */
  public static class WorkGroupIdent {
    /**
     * Both identifiers are stored as given with no check, and the group is named only by the two
     * together.
     */
    private final String processId, groupId;

    public WorkGroupIdent(String processId, String groupId) {
      this.processId = processId;
      this.groupId = groupId;
    }

    public String getProcessId() { return processId; }
    public String getGroupId() { return groupId; }
  }

  /**
   * Each has... method reduces to a null test on one of these fields, so no default value ever
   * stands in for a missing criterion.
   */
  private final IHRDateRange dateRange;
  private final IHREntity mainEntity;
  private final WorkGroupIdent workGroupIdent;

  public HRRequestTMWFilter(IHRDateRange dateRange, IHREntity mainEntity, WorkGroupIdent workGroupIdent) {
    this.dateRange = dateRange;
    this.mainEntity = mainEntity;
    this.workGroupIdent = workGroupIdent;
  }

  public boolean hasFilterDateRange() { return dateRange != null; }
  public IHRDateRange getDateRange() { return dateRange; }
  public boolean hasFilterMainEntity() { return mainEntity != null; }
  public IHREntity getMainEntity() { return mainEntity; }
  public boolean hasFilterWorkflowGroups() { return workGroupIdent != null; }
  public WorkGroupIdent getWorkGroupIdent() { return workGroupIdent; }
}

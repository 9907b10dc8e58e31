package com.renvalor.hrinterfaces.GTL;

/** A teamwork budget request of a main entity over a period, possibly in several versions. */
public interface IHRRequestTMW_Budget extends IHRRequestTMW {
  int getVersionsCount();

  String getWorkFlowGroupDescription();
}

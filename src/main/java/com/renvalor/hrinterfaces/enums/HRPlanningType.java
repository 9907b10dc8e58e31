package com.renvalor.hrinterfaces.enums;

/**
 * How the HR-Scheduling module (SCHEDAPP) plans the user's work: as an activity plan or as shifts.
 */
public enum HRPlanningType {
  ActivityPlan,
  ShiftPlan
}

package com.renvalor.hruilib.hrbase.listeners;

/** Host of a timesheet event editor that can switch back to the attendance view. */
public interface HRAttendanceEventSwitchListener {
  void onSwitchToAttendances(boolean animate);
}

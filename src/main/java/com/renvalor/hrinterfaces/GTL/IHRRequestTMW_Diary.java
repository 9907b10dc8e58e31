package com.renvalor.hrinterfaces.GTL;

import android.os.Parcelable;

/** A teamwork diary request: the worked hours of a team on a main entity over a window. */
public interface IHRRequestTMW_Diary extends IHRRequestTMW, Parcelable {
  /** Employees of the request the logged user holds locked. */
  int getLockedEmployees();

  /** Employees of the request other users hold locked. */
  int getLockedEmployeesByOtherUsers();

  String getWorkFlowGroupDescription();
}

package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.List;

/**
 * A justification (reason) of an employee's day in a workflow request (table
 * hrw_attendance_reasons, minute = its duration). Shown as "description hh:mm".
 */
public class HRWorkFlowAttendanceReasons extends HRWorkFlowAttendanceItem {

  public HRWorkFlowAttendanceReasons() {
    super(getTableNameSTATIC(), "reason_id", "description", "minute");
  }

  public static String getTableNameSTATIC() { return "hrw_attendance_reasons"; }

  public static List<HRWorkFlowAttendanceReasons> list(IHREmpIdent emp, IHRDateRange range, errorInfo err) {
    return list(new HRWorkFlowAttendanceReasons(), emp, range, err);
  }

  @Override protected HRWorkFlowAttendanceReasons factoryNew() { return new HRWorkFlowAttendanceReasons(); }

  @Override public String toString() { return str("description") + " " + minutes(integer("minute")); }
}

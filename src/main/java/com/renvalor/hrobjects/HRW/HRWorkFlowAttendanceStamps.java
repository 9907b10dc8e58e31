package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRStampsSequenceCalculator;

import java.util.List;

/**
 * An attendance stamp of an employee in a workflow request (table hrw_attendance_stamps;
 * item_time in minutes of the day, direction "E"/"U"). Shown as "hh:mm E".
 */
public class HRWorkFlowAttendanceStamps extends HRWorkFlowAttendanceItem implements HRStampsSequenceCalculator.SequenceStamp {

  public HRWorkFlowAttendanceStamps() {
    super(getTableNameSTATIC(), "item_time", "direction");
  }

  public static String getTableNameSTATIC() { return "hrw_attendance_stamps"; }

  public static List<HRWorkFlowAttendanceStamps> list(IHREmpIdent emp, IHRDateRange range, errorInfo err) {
    return list(new HRWorkFlowAttendanceStamps(), emp, range, err);
  }

  @Override protected HRWorkFlowAttendanceStamps factoryNew() { return new HRWorkFlowAttendanceStamps(); }

  /** Minutes of the day. */
  public int getItemTime() { return integer("item_time"); }

  @Override public IHRStamp.Direction getDirection() { return IHRStamp.Direction.fromHRcode(str("direction")); }

  @Override public String toString() { return (minutes(getItemTime()) + " " + str("direction")).trim(); }
}

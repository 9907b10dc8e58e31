/*
 * Reads rows of hrw_attendance_anomalies, which are company_id, emp_id, item_date, anomaly_id and
 * description, and lists one employee's rows in a date range ordered by date and anomaly_id.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.List;

/**
 * An attendance anomaly of an employee's day in a workflow request (table hrw_attendance_anomalies).
 */
public class HRWorkFlowAttendanceAnomalies extends HRWorkFlowAttendanceItem {

  public HRWorkFlowAttendanceAnomalies() {
    // The base class puts the three fixed columns in front, so HRColumnsDao receives five names
    // and a count of 5.
    super(getTableNameSTATIC(), "anomaly_id", "description");
  }

  public static String getTableNameSTATIC() { return "hrw_attendance_anomalies"; }

  public static List<HRWorkFlowAttendanceAnomalies> list(IHREmpIdent emp, IHRDateRange range, errorInfo err) {
    return list(new HRWorkFlowAttendanceAnomalies(), emp, range, err);
  }

  @Override protected HRWorkFlowAttendanceAnomalies factoryNew() { return new HRWorkFlowAttendanceAnomalies(); }

  @Override public String toString() { return str("description"); }
}

package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRRequest;

/**
 * A request an employee makes from the plan over a date window (hr_requests, source HUT). Web
 * service rows: idrequest, company_id, emp_id, start_date, end_date (ISO), status (HRW code), notes.
 */
public class HRRequest_Planning_Originated extends HRRequest {
  public HRRequest_Planning_Originated() {
    set("req_source", RequestSource.Planning_Originated.getHRcode());
  }

  @Override protected HRRequest_Planning_Originated factoryNew() { return new HRRequest_Planning_Originated(); }

  /** Stores the request of the web-service row in place of the local one numbered oldNumber. */
  public void ReplaceFromWebServiceValues(int oldNumber, JSONObjectExt o, DbSyncContext sync, errorInfo err) {
    try {
      clearQueued(oldNumber, true, err);
      values.clear();
      set("req_source", RequestSource.Planning_Originated.getHRcode());
      set("req_number", o.getInt("idrequest"));
      set("company_id", o.getString("company_id"));
      set("emp_id", o.getString("emp_id"));
      set("start_date", o.getHRDate("start_date").toDbField());
      set("end_date", o.getHRDate("end_date").toDbField());
      RequestStatus s = RequestStatus.fromHRcodeHRW(o.optString("status"));
      set("status", (s != null ? s : RequestStatus.Pending).getAppCode());
      set("notes", o.optString("notes"));
      set("local_modified", 0);
      set("service_queued", 0);
      if (sync != null) sync.setSyncStamp(this);
      if (err.isAllOk()) doReplace(err);
    } catch (Exception e) {
      err.addError(e);
    }
  }

  /** Ends the wait in the send queue of the stored request numbered number (deleting it if asked). */
  public static void clearQueued(int number, boolean delete, errorInfo err) {
    DbStatement st = new DbStatement();
    st.setSqlString(delete ? "delete from hr_requests where req_source = ? and req_number = ?"
        : "update hr_requests set service_queued = 0 where req_source = ? and req_number = ?");
    st.bind(RequestSource.Planning_Originated.getHRcode(), 1, err).bind(number, 2, err).executeUpdateDelete(err);
  }
}

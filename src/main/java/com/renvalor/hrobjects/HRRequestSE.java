package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;

/** The server's copies of the requests (all but local drafts) in table hr_requests. */
public final class HRRequestSE {
  private HRRequestSE() {}

  /**
   * Deletes the employee's server requests of the source whose window meets the range, before a
   * download writes them again; requests whose send waits in the queue are kept.
   */
  public static void purge(IHREmpIdent emp, IHRDateRange range, IHRRequest.RequestSource source, errorInfo err) {
    if (!err.isAllOk()) return;
    DbStatement st = new DbStatement();
    st.setSqlString("delete from hr_requests where req_source = ? and company_id = ? and emp_id = ? and status <> ?"
        + " and service_queued = 0 and start_date <= ? and end_date >= ?");
    st.bind(source.getHRcode(), 1, err).bind(emp.getCompanyId(), 2, err).bind(emp.getEmpId(), 3, err)
        .bind(IHRRequest.RequestStatus.LocalDraft.getAppCode(), 4, err).bind(range.getEndDate(), 5, err)
        .bind(range.getStartDate(), 6, err);
    st.executeUpdateDelete(err);
  }
}

package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.GTL.HRColumnsDao;

/**
 * A workflow request of an employee over a date window (table hr_requests), keyed by source and
 * number. Local drafts have negative numbers until the server gives them one; service_queued
 * marks a request whose send waits in the queue.
 */
public abstract class HRRequest extends HRColumnsDao implements IHRRequest {
  protected HRRequest() {
    super(getTableNameSTATIC(), 2, "req_source", "req_number", "company_id", "emp_id", "start_date", "end_date",
        "duration", "status", "notes", "local_modified", "service_queued");
  }

  public static String getTableNameSTATIC() { return "hr_requests"; }

  @Override public RequestSource getReqSource() { return sourceOf(str("req_source")); }
  public int getReqNumber() { return integer("req_number"); }
  public void setReqNumber(int number) { set("req_number", number); }
  public IHREmpIdent getEmpIdent() { return new HREmpIdent(str("company_id"), str("emp_id")); }
  public IHRDateRange getDateRange() { return new HRDateRange(date("start_date"), date("end_date")); }
  public RequestStatus getStatus() { return RequestStatus.fromAppCode(integer("status")); }
  public String getNotes() { return str("notes"); }
  public void setNotes(String notes) { set("notes", notes); }
  public boolean isServiceQueued() { return bool("service_queued"); }

  /** Marks the request (also the stored one) as waiting in the send queue. */
  public void forceServiceQueued() {
    set("service_queued", 1);
    errorInfo err = new errorInfo();
    DbStatement st = new DbStatement();
    st.setSqlString("update hr_requests set service_queued = 1 where req_source = ? and req_number = ?");
    st.bind(str("req_source"), 1, err).bind(getReqNumber(), 2, err).executeUpdateDelete(err);
  }

  /** Whether the request is stored. */
  public boolean isPersistent() {
    errorInfo err = new errorInfo();
    DbSelect sel = new DbSelect();
    sel.setSqlString(getExistenceQueryString());
    bindQueryByPrimaryKey(sel, err);
    return sel.select(err) && sel.getValue(0, 0) != 0;
  }

  /** Drafts (local or on the server) and rejected requests can be sent. */
  @Override
  public boolean canSend() {
    RequestStatus s = getStatus();
    return s == RequestStatus.LocalDraft || s == RequestStatus.ServerDraft || s == RequestStatus.Rejected;
  }

  protected static RequestSource sourceOf(String hrCode) {
    for (RequestSource s : RequestSource.values()) if (s.getHRcode().equals(hrCode)) return s;
    return null;
  }

  /**
   * After a download of the employee's requests of the source: drops the local drafts of the range
   * whose window the server now holds a request for.
   */
  public static void customSyncTable(IHREmpIdent emp, IHRDateRange range, RequestSource source, DbSyncContext sync, errorInfo err) {
    if (!err.isAllOk()) return;
    DbStatement st = new DbStatement();
    st.setSqlString("delete from hr_requests where req_source = ? and company_id = ? and emp_id = ? and status = ?"
        + " and start_date <= ? and end_date >= ? and exists(select 1 from hr_requests s where s.req_source ="
        + " hr_requests.req_source and s.company_id = hr_requests.company_id and s.emp_id = hr_requests.emp_id"
        + " and s.start_date = hr_requests.start_date and s.status <> ?)");
    st.bind(source.getHRcode(), 1, err).bind(emp.getCompanyId(), 2, err).bind(emp.getEmpId(), 3, err)
        .bind(RequestStatus.LocalDraft.getAppCode(), 4, err).bind(range.getEndDate(), 5, err)
        .bind(range.getStartDate(), 6, err).bind(RequestStatus.LocalDraft.getAppCode(), 7, err);
    st.executeUpdateDelete(err);
  }

  /**
   * Gives a request the number the server assigned; a draft kept as local becomes a server draft
   * unless keepStatus.
   */
  public static void ChangeRequestNumber(RequestSource source, int oldNumber, int newNumber, boolean keepStatus, errorInfo err) {
    if (!err.isAllOk()) return;
    DbStatement st = new DbStatement();
    st.setSqlString("update hr_requests set req_number = ?, status = case when ? = 0 and status = ? then ? else status end"
        + " where req_source = ? and req_number = ?");
    st.bind(newNumber, 1, err).bind(keepStatus, 2, err).bind(RequestStatus.LocalDraft.getAppCode(), 3, err)
        .bind(RequestStatus.ServerDraft.getAppCode(), 4, err).bind(source.getHRcode(), 5, err).bind(oldNumber, 6, err);
    st.executeUpdateDelete(err);
  }
}

package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRRequest;

/**
 * A timesheet request: the hours of one employee over a request window (day, week or month).
 * Web service rows: idrequest, company_id, emp_id, start_date, end_date (ISO), duration, status
 * (HRW code), notes.
 */
public class HRRequest_Timesheet extends HRRequest {
  public HRRequest_Timesheet() {
    set("req_source", RequestSource.Timesheet.getHRcode());
  }

  @Override protected HRRequest_Timesheet factoryNew() { return new HRRequest_Timesheet(); }

  public IHRRequestGTL.RequestDuration getTimesheetDuration() { return IHRRequestGTL.RequestDuration.fromHRcode(str("duration")); }

  /** Stores the request of the web-service row, stamped by the sync context when there is one. */
  public void ReplaceFromWebServiceValues(JSONObjectExt o, DbSyncContext sync, errorInfo err) {
    try {
      values.clear();
      set("req_source", RequestSource.Timesheet.getHRcode());
      set("req_number", o.getInt("idrequest"));
      set("company_id", o.getString("company_id"));
      set("emp_id", o.getString("emp_id"));
      set("start_date", o.getHRDate("start_date").toDbField());
      set("end_date", o.getHRDate("end_date").toDbField());
      set("duration", o.optString("duration"));
      RequestStatus s = RequestStatus.fromHRcodeHRW(o.optString("status"));
      set("status", (s != null ? s : RequestStatus.ServerDraft).getAppCode());
      set("notes", o.optString("notes"));
      set("local_modified", 0);
      set("service_queued", 0);
      if (sync != null) sync.setSyncStamp(this);
      doReplace(err);
    } catch (Exception e) {
      err.addError(e);
    }
  }

  /** Reads the employee's request of exactly the range (a server one before a local draft); false if none. */
  public boolean SearchTimesheet(IHREmpIdent emp, IHRDateRange range, errorInfo err) {
    DbSelect sel = new DbSelect();
    sel.setSqlString(getSelectString() + "where req_source = ? and company_id = ? and emp_id = ? and start_date = ? and end_date = ?"
        + " order by status desc");
    sel.setParameter(RequestSource.Timesheet.getHRcode(), 0).setParameter(emp.getCompanyId(), 1).setParameter(emp.getEmpId(), 2)
        .setParameter(range.getStartDate(), 3).setParameter(range.getEndDate(), 4);
    if (!sel.select(err)) return false;
    values.clear();
    getDbValues(sel);
    return true;
  }

  /** Makes this a new local draft (not stored, no number yet) of the employee's window. */
  public void CreateLocalDraft(IHREmpIdent emp, IHRDateRange range, IHRRequestGTL.RequestDuration duration, errorInfo err) {
    values.clear();
    set("req_source", RequestSource.Timesheet.getHRcode());
    set("req_number", 0);
    set("company_id", emp.getCompanyId());
    set("emp_id", emp.getEmpId());
    set("start_date", range.getStartDate().toDbField());
    set("end_date", range.getEndDate().toDbField());
    set("duration", duration.getHRcode());
    set("status", RequestStatus.LocalDraft.getAppCode());
    set("notes", "");
    set("local_modified", 0);
    set("service_queued", 0);
  }

  /** Local drafts are numbered -1, -2, ... */
  public void setNextLocalDraftNumber(errorInfo err) {
    DbSelect sel = new DbSelect();
    sel.setSqlString("select min(0, coalesce(min(req_number), 0)) - 1 from hr_requests where req_source = ?");
    sel.setParameter(RequestSource.Timesheet.getHRcode(), 0);
    if (sel.select(err)) setReqNumber(sel.getValue(0, -1));
  }

  /** The number the server knows the request by: 0 for a local draft. */
  public int getReqNumberToWebService() { return getStatus() == RequestStatus.LocalDraft ? 0 : getReqNumber(); }

  public boolean canModify() { return canSend(); }
  /** A local draft never stored holds nothing to send (the send reply is matched to the stored request). */
  public boolean canSaveDraft() { return canModify() && (getStatus() != RequestStatus.LocalDraft || isPersistent()); }

  /** Records whether the request holds local changes; a send reply also ends its wait in the queue. */
  public void setLocalModifiedOLD(boolean modified) {
    set("local_modified", modified ? 1 : 0);
    set("service_queued", 0);
  }

  /** Loads the request's timesheet and checks every day of it for sending. */
  public boolean validateRequest(errorInfo err) {
    HRTimesheet t = new HRTimesheet();
    return t.LoadData(this, err) && t.validateRequest(err);
  }
}

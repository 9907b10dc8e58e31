/*
 * Submits a timesheet request. PrepareCall sets the employee, the date window, the request number
 * sent and the local number, serializes the stored timesheet rows as the compressed payload, and
 * marks the request queued. ProcessData copies the reply, fills in a missing duration from the
 * local timesheet, renumbers the local request if the server gave it another number, replaces the
 * local row, and notifies the request table's observers. Each step after the renumbering runs only
 * while err is still clear.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.GTL.HRRequest_Timesheet;
import com.renvalor.hrobjects.GTL.HRTimesheet;
import com.renvalor.hrobjects.HRRequest;

import java.util.Collections;

/**
 * Submits a timesheet request for approval: employee and window, pIDREQUEST (0 for a local draft)
 * and pREQUEST, the crcs of the stored rows (HRTimesheet.serializeToWebService_SendRequest). The
 * reply is the request row as the server holds it, with the number it gave a local draft.
 */
public class HRWS_GTL_SendRequest extends HRWebServiceMobileQueueAble {
  public HRWS_GTL_SendRequest() {
    super(HRWebApplication.GTL, "htws_fsendtsrequest_mb");
  }

  /** Use PrepareCall(request, sync, err). */
  @Deprecated
  @Override
  public void PrepareCall(errorInfo err) {
    // The one-argument PrepareCall throws, so callers must use the overload that takes the
    // request.
    IllegalConditionException.throwNew("do not use this method !");
  }

  public void PrepareCall(HRRequest_Timesheet request, DbSyncContext sync, errorInfo err) {
    // With err already set the setup is skipped, but super.PrepareCall below still runs with that
    // err.
    if (err.isAllOk()) {
      try {
        PushParameterEmployee(request.getEmpIdent());
        PushParameterDateRange(request.getDateRange());
        // p_int_1 is the number sent to the server, and p_int_2 keeps the local number so
        // ProcessData can detect a change.
        p_int_1 = request.getReqNumberToWebService();
        p_int_2 = request.getReqNumber();
        // A timesheet over the request's employee and window supplies the rows whose crcs form the
        // payload.
        HRTimesheet t = new HRTimesheet();
        t.SetData(request.getEmpIdent(), request.getDateRange());
        setPayloadCompressed(t.serializeToWebService_SendRequest(request).toString());
        setSyncx(sync);
        request.forceServiceQueued();
      } catch (Exception e) {
        err.addError(QualifyException(e));
      }
    }
    super.PrepareCall(err);
  }

  @Override
  protected void PushCallParameters() throws Exception {
    super.PushCallParameters();
    PushParameter("pIDREQUEST", p_int_1);
    PushParameter("pREQUEST", p_payload);
  }

  @Override
  protected void ProcessData(errorInfo err) throws Exception {
    // The reply is copied so that adding the duration does not alter the response object.
    JSONObjectExt resp = JSONObjectExt.getCopy(getResponse());
    HRRequest_Timesheet local = new HRRequest_Timesheet();
    // The duration is filled from the local timesheet only when one is found and the reply lacks
    // it.
    if (local.SearchTimesheet(getEmployee(), getDateRange(), err) && !resp.has("duration"))
      resp.put("duration", local.getTimesheetDuration().getHRcode());
    int number = resp.getInt("idrequest");
    // With local number 5 and a reply idrequest of 1204, the stored rows move from 5 to 1204
    // before the replace, so the replace updates the renumbered request.
    if (err.isAllOk() && number != p_int_2)
      HRRequest.ChangeRequestNumber(IHRRequest.RequestSource.Timesheet, p_int_2, number, true, err);
    if (err.isAllOk()) local.ReplaceFromWebServiceValues(resp, getSyncContext(), err);
    if (err.isAllOk()) ObservableManager.get().notifyObservers(Collections.singletonList(HRRequest.getTableNameSTATIC()));
  }
}

/*
 * Sends a teamwork diary request's notes with its number and period, then stores the request row
 * the server returns. PrepareCall builds the compressed details payload and keeps the request
 * number in p_int_2. PushCallParameters sends both. ProcessData hands a reply holding a request
 * row to HRTeamworkRequestParser.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Diary;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Sends the details of a teamwork diary request (pIDREQUEST, pDETAILS = {"idrequest",
 * "noterequest"}); the reply is the request row as the server now holds it.
 */
public class HRWS_GTL_SendTeamworkDiaryDetails extends HRWebServiceMobileQueueAble {
  public HRWS_GTL_SendTeamworkDiaryDetails() {
    super(HRWebApplication.GTL, "htws_fsendteamworkdetails_mb");
  }

  public void PrepareCall(IHRRequestTMW_Diary request, DbSyncContext sync, errorInfo err) {
    if (err.isAllOk()) {
      try {
        // The request's period is pushed as the call's date range.
        PushParameterDateRange(request.getRange());
        // p_int_2 carries the request number that PushCallParameters sends as pIDREQUEST.
        p_int_2 = request.getReqNumber();
        JSONObjectExt o = new JSONObjectExt();
        o.put("idrequest", request.getReqNumber());
        o.put("noterequest", request.getNotes());
        // The payload holds only the number and the notes, compressed.
        setPayloadCompressed(o.toString());
        setSyncx(sync);
      } catch (Exception e) {
        err.addError(QualifyException(e));
      }
    }
    // The base PrepareCall runs even when err was already set, so the failure reaches it.
    super.PrepareCall(err);
  }

  @Override
  protected void PushCallParameters() throws Exception {
    super.PushCallParameters();
    PushParameter("pIDREQUEST", p_int_2);
    PushParameter("pDETAILS", p_payload);
  }

  @Override
  protected void ProcessData(errorInfo err) {
    // A reply without idrequest stores nothing, and the local request is left unchanged.
    if (getResponse().has("idrequest"))
      HRTeamworkRequestParser.parse(getResponse(), getSyncContext(), IHRRequest.RequestSource.Teamwork_Diary, err);
  }
}

package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HUT.HRPlanningRequest;
import com.renvalor.hrobjects.HUT.HRRequest_Planning_Originated;

/**
 * Submits a planning request: employee and window, pIDREQUEST (0 for a local draft) and pREQUEST.
 * The reply {"updated", "request"} is the request as the server now holds it; when the server
 * refuses it ("updated" false) the reply's error code and text say why.
 */
public class HRWS_HUT_SendRequest extends HRWebServiceMobileQueueAble {
  private boolean requestUpdated;

  public HRWS_HUT_SendRequest() {
    super(HRWebApplication.HUT, "huws_fsendrequest");
  }

  /** Use PrepareCall(request, sync, err). */
  @Deprecated
  @Override
  public void PrepareCall(errorInfo err) {
    IllegalConditionException.throwNew("do not use this method !");
  }

  public void PrepareCall(HRPlanningRequest request, DbSyncContext sync, errorInfo err) {
    if (err.isAllOk()) {
      try {
        PushParameterEmployee(request.getEmpIdent());
        PushParameterDateRange(request.getDateRange());
        p_int_1 = request.getReqNumberToWebService();
        p_int_2 = request.getReqNumber();
        setPayloadCompressed(request.serializeToWebService().toString());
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
    requestUpdated = getResponse().optBoolean("updated");
    if (requestUpdated)
      new HRRequest_Planning_Originated().ReplaceFromWebServiceValues(p_int_2, JSONObjectExt.getCopy(getResponse().getJSONObject("request")), getSyncContext(), err);
    else HRRequest_Planning_Originated.clearQueued(p_int_2, false, err);
  }

  public boolean isRequestUpdated() { return requestUpdated; }

  /** Whether the reply carries an error of the server (a refusal of the request). */
  public boolean isErrorFound() { return getResponseObject() != null && getResponseObject().getErrorCode() != 0; }
}

package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Sends a teamwork request to advance it in the workflow: pIDREQUEST (kept in p_int_2 for the
 * reply) and pREQUEST, the request as JSON (compressed), over its period.
 */
public abstract class HRWS_GTL_SendRequestTMW extends HRWebServiceMobileQueueAble {
  public HRWS_GTL_SendRequestTMW(HRWebApplication webApp, String wsName) {
    super(webApp, wsName);
  }

  /** Use PrepareCall(request, sync, err). */
  @Deprecated
  @Override
  public void PrepareCall(errorInfo err) {
    IllegalConditionException.throwNew("do not use this method !");
  }

  public void PrepareCall(IHRRequestTMW request, DbSyncContext sync, errorInfo err) {
    if (err.isAllOk()) {
      try {
        PushParameterDateRange(request.getRange());
        p_int_2 = request.getReqNumber();
        setPayloadCompressed(request.serializeToWebService_SendRequest(err).toString());
        setSyncx(sync);
      } catch (Exception e) {
        err.addError(QualifyException(e));
      }
    }
    super.PrepareCall(err);
  }

  @Override
  protected void PushCallParameters() throws Exception {
    super.PushCallParameters();
    PushParameter("pIDREQUEST", p_int_2);
    PushParameter("pREQUEST", p_payload);
  }
}

package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.courses.HRCourseSessionPart;

/**
 * Queued send of the attendance stamps taken at a course session part (p_int_1 session, p_int_2
 * part, p_payload {"stamps":[{company_id, employee_id, datetime, direction}]}); the reply gives
 * the session's parts again.
 */
public class HRqshSendCourseStamps extends HRWebServiceMobileQueueAble {

  public HRqshSendCourseStamps() {
    super(HRWebApplication.ERM, "usws_fwbmosendcoursestamps");
  }

  @Override
  protected void PushCallParameters() throws Exception {
    super.PushCallParameters();
    PushParameter("pSESSIONID", p_int_1);
    PushParameter("pPARTNR", p_int_2);
    PushParameter("pSTAMPS", p_payload);
  }

  @Override
  protected void ProcessData(errorInfo err) throws Exception {
    HRCourseSessionPart.storeAll(HRAppBasket.get().getLoggedUser().getUserId(), getResponse().getJSONArray("parts"), getSyncContext(), err);
  }
}

package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.courses.HRCourseSessionPart;

/**
 * Queued close of a course session part (p_int_1 session, p_int_2 part): the server marks it done
 * and starts the next one; the reply gives the session's parts again.
 */
public class HRqshAdvanceCourseSessionPart extends HRWebServiceMobileQueueAble {

  public HRqshAdvanceCourseSessionPart() {
    super(HRWebApplication.ERM, "usws_fwbmoadvancecoursepart");
  }

  @Override
  protected void PushCallParameters() throws Exception {
    super.PushCallParameters();
    PushParameter("pSESSIONID", p_int_1);
    PushParameter("pPARTNR", p_int_2);
  }

  @Override
  protected void ProcessData(errorInfo err) throws Exception {
    HRCourseSessionPart.storeAll(HRAppBasket.get().getLoggedUser().getUserId(), getResponse().getJSONArray("parts"), getSyncContext(), err);
  }
}

package com.renvalor.hrobjects.webservices;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HCF.HRCarBookingRequest;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.R;

import org.json.JSONArray;

import java.util.Collections;

/**
 * Sends a car booking request (a new local draft or a change of a pending one); the server
 * answers the stored request in "car_booking_requests", which replaces the local one.
 */
public class HRWS_HCF_SendCarBookingRequest extends HRWebServiceMobileQueueAble {

  public HRWS_HCF_SendCarBookingRequest() {
    super(HRWebApplication.HCF, "hcws_fsendrequest");
  }

  /** p_int_1 keeps the answer's method: insert for a local draft, else update. */
  public void PrepareCall(HRCarBookingRequest request, errorInfo err) {
    if (err.isAllOk()) {
      try {
        JSONObjectExt item = new JSONObjectExt();
        request.toWebServiceValues(item);
        p_int_1 = request.getReqNumber() < 0 ? HRBidirectionalQueuableDao.METHOD_INSERT : HRBidirectionalQueuableDao.METHOD_UPDATE;
        setPayloadCompressed(new JSONObjectExt().put(request.getJSONArrayTag(), new JSONArray().put(item)).toString());
        addObjectId(request.getServiceQueueId());
      } catch (Exception e) {
        err.addError(QualifyException(e));
      }
    }
    super.PrepareCall(err);
  }

  @Override
  protected void PushCallParameters() throws Exception {
    super.PushCallParameters();
    PushParameter("pREQUESTS", p_payload);
  }

  @Override
  protected void ProcessData(errorInfo err) throws Exception {
    new HRCarBookingRequest().processWebServiceResponse(getResponse(), (short) p_int_1, true, getSyncContext(), err);
    if (err.isAllOk())
      ObservableManager.get().notifyObservers(Collections.singletonList(HRCarBookingRequest.getTableNameSTATIC()));
  }

  @Override
  public String getDescription(Context context) {
    return context.getString(R.string.hcf_send_request_description);
  }
}

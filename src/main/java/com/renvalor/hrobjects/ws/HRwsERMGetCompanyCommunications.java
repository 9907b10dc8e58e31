package com.renvalor.hrobjects.ws;

import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/** Company communications of the logged user (module AP005): {"communications":[{id, title, date, payload_type, payload, dms_id, img_url, notification_status}]}. */
public class HRwsERMGetCompanyCommunications extends HRWebServiceClient {

  public HRwsERMGetCompanyCommunications(String guid) {
    super("usws_fwbmocommunications", null, guid);
  }

  @Override
  protected IZWebServiceResponse deserialize(String response) throws Exception {
    return new ZWebServiceResponseJSON().decode(response);
  }
}

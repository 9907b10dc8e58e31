package com.renvalor.hrobjects.ws;

import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/** Personal documents of the logged user (module AP015): {"documents":[{id, title, date, payload_type, payload, dms_id, img_url, notification_status}]}. */
public class HRwsERMGetPersonalDocuments extends HRWebServiceClient {

  public HRwsERMGetPersonalDocuments(String guid) {
    super("usws_fwbmopersonaldocs", null, guid);
  }

  @Override
  protected IZWebServiceResponse deserialize(String response) throws Exception {
    return new ZWebServiceResponseJSON().decode(response);
  }
}

package com.renvalor.hrobjects.ws;

/** Company communications of the logged user (module AP005): {"communications":[{id, title, date, payload_type, payload, dms_id, img_url, notification_status}]}. */
public class HRwsERMGetCompanyCommunications extends HRWebServiceClient {

  public HRwsERMGetCompanyCommunications(String guid) {
    super("usws_fwbmocommunications", null, guid);
  }
}

package com.renvalor.hrobjects.ws;

/** Personal documents of the logged user (module AP015): {"documents":[{id, title, date, payload_type, payload, dms_id, img_url, notification_status}]}. */
public class HRwsERMGetPersonalDocuments extends HRWebServiceClient {

  public HRwsERMGetPersonalDocuments(String guid) {
    super("usws_fwbmopersonaldocs", null, guid);
  }
}

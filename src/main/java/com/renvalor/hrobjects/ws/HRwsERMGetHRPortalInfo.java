package com.renvalor.hrobjects.ws;

/**
 * The site's portal info: customer, licences, the web apps installed on the server.
 */
public class HRwsERMGetHRPortalInfo extends HRWebServiceClient {

  public HRwsERMGetHRPortalInfo(String guid) {
    super("usws_fwbmoportalinfo", null, guid);
  }
}

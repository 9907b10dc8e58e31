package com.renvalor.hrobjects.ws;

import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * The site's portal info: customer, licences, the web apps installed on the server.
 */
public class HRwsERMGetHRPortalInfo extends HRWebServiceClient {

  public HRwsERMGetHRPortalInfo(String guid) {
    super("usws_fwbmoportalinfo", null, guid);
  }

  @Override
  protected IZWebServiceResponse deserialize(String response) throws Exception {
    return new ZWebServiceResponseJSON().decode(response);
  }
}

package com.renvalor.hrobjects.ws;

import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * The company notifications sent to the logged user: {"notifiche":[{id, title, data, text, level}]}.
 */
public class HRwsERMGetNotifications extends HRWebServiceClient {

  public HRwsERMGetNotifications(String guid) {
    super("usws_fwbmonotifications", null, guid);
  }

  @Override
  protected IZWebServiceResponse deserialize(String response) throws Exception {
    return new ZWebServiceResponseJSON().decode(response);
  }
}

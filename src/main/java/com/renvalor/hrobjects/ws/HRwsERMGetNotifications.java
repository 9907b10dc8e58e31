package com.renvalor.hrobjects.ws;

/**
 * The company notifications sent to the logged user: {"notifiche":[{id, title, data, text, level}]}.
 */
public class HRwsERMGetNotifications extends HRWebServiceClient {

  public HRwsERMGetNotifications(String guid) {
    super("usws_fwbmonotifications", null, guid);
  }
}

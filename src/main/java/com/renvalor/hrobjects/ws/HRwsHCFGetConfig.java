package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

import java.util.Collections;

/**
 * Car-fleet configuration of the logged user: {"user_profile":{…}, "garage_pool_booking":[…],
 * "garage_pool_return":[…], "assigned_cars":[…]}.
 */
public class HRwsHCFGetConfig extends HRWebServiceClient {

  public HRwsHCFGetConfig(String guid) {
    super("hcws_fgetconfig", Collections.singletonList(HRWebApplication.HCF), guid);
  }
}

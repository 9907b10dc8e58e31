package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

import java.util.Collections;

/**
 * GTL configuration of the logged user, of his employees and of their companies: one array of rows
 * per table, under the table's name ("gtl_user_config", "gtl_company_config", …).
 */
public class HRwsGTLGetConfig extends HRWebServiceClient {

  public HRwsGTLGetConfig(String guid) {
    super("gtws_fgetconfig", Collections.singletonList(HRWebApplication.GTL), guid);
  }
}

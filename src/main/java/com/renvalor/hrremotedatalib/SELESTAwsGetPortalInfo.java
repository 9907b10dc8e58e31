package com.renvalor.hrremotedatalib;

import com.renvalor.hrobjects.ws.HRWebServiceClient;

/** SELESTA portal info, for the site credentials. */
public class SELESTAwsGetPortalInfo extends SELESTAwsBase {

  public SELESTAwsGetPortalInfo() {
    super("portalinfo", HRWebServiceClient.siteCredentialsInjector());
  }
}

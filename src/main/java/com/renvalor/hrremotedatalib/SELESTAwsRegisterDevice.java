package com.renvalor.hrremotedatalib;

import com.renvalor.hrobjects.ws.HRWebServiceClient;

/** SELESTA registration of this device, for the site credentials. */
public class SELESTAwsRegisterDevice extends SELESTAwsBase {

  public SELESTAwsRegisterDevice() {
    super("registerdevice", HRWebServiceClient.siteCredentialsInjector());
  }
}

package com.renvalor.hrobjects.ws;

import com.renvalor.zinterfaces.webservices.IParameterInjectable;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

/**
 * Registers this device for the logged user; the reply tells whether the device is locked.
 */
public class HRwsERMRegisterDevice extends HRWebServiceClient {

  public HRwsERMRegisterDevice(String guid) {
    super("usws_fwbmoregisterdevice", null, guid);
  }

  public IParameterInjectable addParameterInjector(String terminalGroupId) {
    addParameterInjector();
    return addParameterInjector(StringParameterInjector.get("pTERMINALGROUPID", terminalGroupId));
  }
}

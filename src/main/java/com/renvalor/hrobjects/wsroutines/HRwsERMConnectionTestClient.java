package com.renvalor.hrobjects.wsroutines;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.SPWebService;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Tests a site URL and environment without credentials: the HR portal answers OK when it knows
 * the environment, else a logical error (1010 no environment, 1011 unknown environment).
 */
public class HRwsERMConnectionTestClient extends SPWebService {

  public HRwsERMConnectionTestClient(String url, String environment) {
    super("usws_fwbmoconntest");
    setBaseUrl(url);
    addParameterInjector(StringParameterInjector.get("pENVIRONMENT", environment));
  }

  @Override
  public String ExecuteService(errorInfo error) {
    String raw = super.ExecuteService(error);
    if (error.isAllOk()) {
      try {
        ZWebServiceResponseJSON response = new ZWebServiceResponseJSON().decode(raw);
        if (response.KO())
          error.addError(response.getErrorItem());
      } catch (Exception e) {
        error.addError(e);
      }
    }
    return raw;
  }
}

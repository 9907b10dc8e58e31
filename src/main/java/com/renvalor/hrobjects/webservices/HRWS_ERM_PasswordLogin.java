package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.ws.HRWebServiceClient;
import com.renvalor.zobjects.webservices.SPWebService;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Password login on the HR portal of a site URL. Refused credentials come back as a server fault
 * (WebService_WrongCredentials), an unknown environment (the domain) as a logical error.
 */
public class HRWS_ERM_PasswordLogin extends SPWebService {

  public HRWS_ERM_PasswordLogin() {
    super("usws_fwbmologin");
  }

  public void ExecuteService(String url, IUserCredentials credentials, errorInfo error) {
    setBaseUrl(url);
    addParameterInjector(HRWebServiceClient.credentialsInjector(credentials));
    String raw = ExecuteService(error);
    if (error.isAllOk()) {
      try {
        ZWebServiceResponseJSON response = new ZWebServiceResponseJSON().decode(raw);
        if (response.KO())
          error.addError(response.getErrorItem());
      } catch (Exception e) {
        error.addError(e);
      }
    }
  }
}

package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;
import com.renvalor.zinterfaces.webservices.IParameterInjectable;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;
import java.util.List;

/**
 * An HR web service of the logged user. It runs on the first suitable web app of the list, or on
 * the HR portal (ERM, at the site root) when the list is null; the guid is the app id.
 */
public abstract class HRWebServiceClient extends ZWebServiceClient {
  private final List<HRWebApplication> webApps;
  private final String guid;

  public HRWebServiceClient(String wsName, List<HRWebApplication> webApps, String guid) {
    super(wsName);
    this.webApps = webApps != null ? webApps : Collections.singletonList(HRWebApplication.ERM);
    this.guid = guid;
  }

  @Override
  protected String ServletLocationUrlTD() throws Exception {
    return HRPrefsContext.get().getServletLocationUrl(webApps);
  }

  /** The site credentials, the app id (pGUID) and the device id (pDEVICEID). */
  public IParameterInjectable addParameterInjector() {
    addParameterInjector(siteCredentialsInjector());
    addParameterInjector(StringParameterInjector.get("pGUID", guid));
    return addParameterInjector(StringParameterInjector.get("pDEVICEID", ZPrefsContext.get().getDeviceId()));
  }

  /** pDATEFROM and pDATETO (yyyy-mm-dd) of the range. */
  protected void addRangeParameters(IHRDateRange range) {
    addParameterInjector(StringParameterInjector.get("pDATEFROM", range.getStartDate().toISO8601()));
    addParameterInjector(StringParameterInjector.get("pDATETO", range.getEndDate().toISO8601()));
  }

  /** The JSON envelope of the answer; a service with another format overrides it. */
  @Override
  protected IZWebServiceResponse deserialize(String response) throws Exception {
    return new ZWebServiceResponseJSON().decode(response);
  }

  public void execute(errorInfo error) {
    ExecuteWebService(error);
  }

  /** pUSERNAME, pPASSWORD and pDOMAIN of the given credentials. */
  public static IParameterInjector credentialsInjector(IUserCredentials credentials) {
    return parameters -> {
      parameters.put("pUSERNAME", credentials.getUsername());
      parameters.put("pPASSWORD", credentials.getPassword());
      parameters.put("pDOMAIN", credentials.getDomain());
    };
  }

  /** The credentials stored for the site, the domain being the site environment. */
  public static IParameterInjector siteCredentialsInjector() {
    ZPrefsContext prefs = ZPrefsContext.get();
    return credentialsInjector(new UserCredentials(prefs.getSiteUsername(), prefs.getSitePassword(), prefs.getSiteEnvironment()));
  }
}

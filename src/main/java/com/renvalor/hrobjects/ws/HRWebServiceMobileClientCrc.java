package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceClient;

import java.util.List;

/**
 * An HR mobile web service whose subclass injects its own parameters before the call and may
 * skip the call (nothing to ask). The reply carries a CRC of the data (see the responses).
 */
public abstract class HRWebServiceMobileClientCrc extends ZWebServiceClient {
  private final List<HRWebApplication> webApps;
  private boolean skipExecution;

  public HRWebServiceMobileClientCrc(List<HRWebApplication> webApps, String wsName) {
    super(wsName);
    this.webApps = webApps;
  }

  @Override
  protected String ServletLocationUrlTD() throws Exception {
    return HRPrefsContext.get().getServletLocationUrl(webApps);
  }

  /** The site credentials and the device id; subclasses add theirs after calling this. */
  public void injectSelfParameters(errorInfo error) {
    addParameterInjector(HRWebServiceClient.siteCredentialsInjector());
    addParameterInjector(StringParameterInjector.get("pDEVICEID", ZPrefsContext.get().getDeviceId()));
  }

  protected void SkipExecution() {
    skipExecution = true;
  }

  public void execute(errorInfo error) {
    injectSelfParameters(error);
    if (error.isAllOk() && !skipExecution)
      ExecuteWebService(error);
  }

  protected abstract int getExecutionStringRes();

  protected abstract int getProcessStringRes();
}

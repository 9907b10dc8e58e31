package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/** An HR portal (ERM) service giving data of the logged user in JSON, over a date range when one is given (pDATEFROM, pDATETO). */
public class HRwsERMGetUserData extends HRWebServiceClient {

  public HRwsERMGetUserData(String wsName, IHRDateRange range) {
    super(wsName, null, HRPrefsContext.get().getAppId());
    addParameterInjector();
    if (range != null) {
      addParameterInjector(StringParameterInjector.get("pDATEFROM", range.getStartDate().toISO8601()));
      addParameterInjector(StringParameterInjector.get("pDATETO", range.getEndDate().toISO8601()));
    }
  }

  @Override
  protected IZWebServiceResponse deserialize(String response) throws Exception {
    return new ZWebServiceResponseJSON().decode(response);
  }
}

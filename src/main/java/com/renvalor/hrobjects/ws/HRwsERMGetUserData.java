package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.app.HRPrefsContext;

/** An HR portal (ERM) service giving data of the logged user in JSON, over a date range when one is given (pDATEFROM, pDATETO). */
public class HRwsERMGetUserData extends HRWebServiceClient {

  public HRwsERMGetUserData(String wsName, IHRDateRange range) {
    super(wsName, null, HRPrefsContext.get().getAppId());
    addParameterInjector();
    if (range != null) addRangeParameters(range);
  }
}

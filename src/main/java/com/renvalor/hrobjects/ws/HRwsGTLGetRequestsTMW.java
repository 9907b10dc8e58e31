package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * Teamwork requests of the logged user in a date range: {"request_tmw":[…], "request_bdg":[…]}.
 */
public class HRwsGTLGetRequestsTMW extends HRWebServiceClient {
  private final IHRDateRange range;

  public HRwsGTLGetRequestsTMW(String guid, IHRDateRange range) {
    super("gtws_fgetrequeststmw", Collections.singletonList(HRWebApplication.GTL), guid);
    this.range = range;
  }

  /** The base parameters and the range, pDATEFROM and pDATETO (yyyy-mm-dd). */
  public void addRangeParameterInjector() {
    addParameterInjector();
    addParameterInjector(StringParameterInjector.get("pDATEFROM", range.getStartDate().toISO8601()));
    addParameterInjector(StringParameterInjector.get("pDATETO", range.getEndDate().toISO8601()));
  }

  @Override
  protected IZWebServiceResponse deserialize(String response) throws Exception {
    return new ZWebServiceResponseJSON().decode(response);
  }
}

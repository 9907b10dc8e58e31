package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * Travel and expense (HTR) data of the logged user: {"user_config":{…}} and one array of rows per
 * local table, named as the table (company settings and lookups, the employees' histories,
 * cards and types, and the credit card transactions and report heads of the range).
 */
public class HRwsHTRGetStartupData extends HRWebServiceClient {
  private final IHRDateRange range;

  public HRwsHTRGetStartupData(String guid, IHRDateRange range) {
    super("htws_fgetstartupdata", Collections.singletonList(HRWebApplication.HTR), guid);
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

package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * The stamps of the logged user's employees in a range, as the HR portal holds them:
 * {"stamps":[{"id","kind":"attendance"|"production","source","company_id","employee_id","datetime",…}]}
 * (the other fields as HRStampData.toWebService sends them).
 */
public class HRwsERMGetStamps extends HRWebServiceClient {
  private final IHRDateRange range;

  public HRwsERMGetStamps(String guid, IHRDateRange range) {
    super("usws_fwbmogetstamps", null, guid);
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

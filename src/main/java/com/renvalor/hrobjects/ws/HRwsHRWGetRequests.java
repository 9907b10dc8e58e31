package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * Workflow requests touching a range, those the user made or (approver) those the user has to
 * decide on: {"requests":[{request_year, request_nr, company_id, emp_id, request_type, ..}]}.
 */
public class HRwsHRWGetRequests extends HRWebServiceClient {
  private final IHRDateRange range;
  private final boolean approver;

  public HRwsHRWGetRequests(String guid, IHRDateRange range, boolean approver) {
    super("hrws_fgetrequests", Collections.singletonList(HRWebApplication.HRW), guid);
    this.range = range;
    this.approver = approver;
  }

  /** The base parameters, pDATEFROM and pDATETO (yyyy-mm-dd) and pAPPROVER (0/1). */
  public void addRangeParameterInjector() {
    addParameterInjector();
    addParameterInjector(StringParameterInjector.get("pDATEFROM", range.getStartDate().toISO8601()));
    addParameterInjector(StringParameterInjector.get("pDATETO", range.getEndDate().toISO8601()));
    addParameterInjector(StringParameterInjector.get("pAPPROVER", approver ? "1" : "0"));
  }

  @Override
  protected IZWebServiceResponse deserialize(String response) throws Exception {
    return new ZWebServiceResponseJSON().decode(response);
  }
}

package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

import java.util.Collections;

/**
 * Workflow requests touching a range, those the user made or (approver) those the user has to
 * decide on: {"requests":[{request_year, request_nr, company_id, emp_id, request_type, ..}]}.
 */
public class HRwsHRWGetRequests extends HRwsRangeClient {
  private final boolean approver;

  public HRwsHRWGetRequests(String guid, IHRDateRange range, boolean approver) {
    super("hrws_fgetrequests", Collections.singletonList(HRWebApplication.HRW), guid, range);
    this.approver = approver;
  }

  /** The base parameters, pDATEFROM and pDATETO (yyyy-mm-dd) and pAPPROVER (0/1). */
  @Override
  public void addRangeParameterInjector() {
    super.addRangeParameterInjector();
    addParameterInjector(StringParameterInjector.get("pAPPROVER", approver ? "1" : "0"));
  }
}

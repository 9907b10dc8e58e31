package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * Scheduling configuration of the logged user and the planned days of its employees in a range:
 * {"user_config":{"planning_type"}, "shifts":[{company_id, emp_id, ref_date, shift_id, ..}]}.
 */
public class HRwsHUTGetStartupData extends HRWebServiceClient {
  private final IHRDateRange range;

  public HRwsHUTGetStartupData(String guid, IHRDateRange range) {
    super("huws_fgetstartupdata", Collections.singletonList(HRWebApplication.HUT), guid);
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

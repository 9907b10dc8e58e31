package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

import java.util.Collections;

/**
 * Scheduling configuration of the logged user and the planned days of its employees in a range:
 * {"user_config":{"planning_type"}, "shifts":[{company_id, emp_id, ref_date, shift_id, ..}]}.
 */
public class HRwsHUTGetStartupData extends HRwsRangeClient {
  public HRwsHUTGetStartupData(String guid, IHRDateRange range) {
    super("huws_fgetstartupdata", Collections.singletonList(HRWebApplication.HUT), guid, range);
  }
}

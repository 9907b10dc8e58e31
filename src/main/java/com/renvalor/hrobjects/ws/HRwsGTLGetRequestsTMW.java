package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

import java.util.Collections;

/**
 * Teamwork requests of the logged user in a date range: {"request_tmw":[…], "request_bdg":[…]}.
 */
public class HRwsGTLGetRequestsTMW extends HRwsRangeClient {
  public HRwsGTLGetRequestsTMW(String guid, IHRDateRange range) {
    super("gtws_fgetrequeststmw", Collections.singletonList(HRWebApplication.GTL), guid, range);
  }
}

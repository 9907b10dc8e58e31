package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

import java.util.Collections;

/**
 * Travel and expense (HTR) data of the logged user: {"user_config":{…}} and one array of rows per
 * local table, named as the table (company settings and lookups, the employees' histories,
 * cards and types, and the credit card transactions and report heads of the range).
 */
public class HRwsHTRGetStartupData extends HRwsRangeClient {
  public HRwsHTRGetStartupData(String guid, IHRDateRange range) {
    super("htws_fgetstartupdata", Collections.singletonList(HRWebApplication.HTR), guid, range);
  }
}

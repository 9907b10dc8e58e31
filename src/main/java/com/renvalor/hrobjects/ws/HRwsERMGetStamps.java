package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;

/**
 * The stamps of the logged user's employees in a range, as the HR portal holds them:
 * {"stamps":[{"id","kind":"attendance"|"production","source","company_id","employee_id","datetime",…}]}
 * (the other fields as HRStampData.toWebService sends them).
 */
public class HRwsERMGetStamps extends HRwsRangeClient {
  public HRwsERMGetStamps(String guid, IHRDateRange range) {
    super("usws_fwbmogetstamps", null, guid, range);
  }
}

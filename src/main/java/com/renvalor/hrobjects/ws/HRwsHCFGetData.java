package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

import java.util.Collections;

/**
 * Car bookings of the logged user in a range: {"car_booking_requests":[…],
 * "car_booking_reservations":[…], "hcf_cars":[…], "hcf_garages":[…], "hcf_history_events":[…]}
 * (the history of the cars the user drives).
 */
public class HRwsHCFGetData extends HRwsRangeClient {
  public HRwsHCFGetData(String guid, IHRDateRange range) {
    super("hcws_fgetdata", Collections.singletonList(HRWebApplication.HCF), guid, range);
  }
}

package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * Car bookings of the logged user in a range: {"car_booking_requests":[…],
 * "car_booking_reservations":[…], "hcf_cars":[…], "hcf_garages":[…], "hcf_history_events":[…]}
 * (the history of the cars the user drives).
 */
public class HRwsHCFGetData extends HRWebServiceClient {
  private final IHRDateRange range;

  public HRwsHCFGetData(String guid, IHRDateRange range) {
    super("hcws_fgetdata", Collections.singletonList(HRWebApplication.HCF), guid);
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

package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

import java.util.Collections;

/**
 * Road distances between the places the user's travels use:
 * {"htr_distances":[{from_country_id, from_city_id, to_country_id, to_city_id, km}]}.
 */
public class HRwsHTRGetDistances extends HRWebServiceClient {

  public HRwsHTRGetDistances(String guid) {
    super("htws_fgetdistances", Collections.singletonList(HRWebApplication.HTR), guid);
  }
}

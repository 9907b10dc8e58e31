package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.Arrays;
import java.util.List;

/** Travel service (flight, train, hotel...) a company books. */
public interface IHRCompanyTravelServiceHTR {
  /** Travel service ids in the order services are listed. */
  List<String> TRAVEL_SERVICE_ID_ORDER = Arrays.asList("AIR", "TRAIN", "CAR", "HOTEL", "OTHER");

  HrHtrData.HTRTravelServiceIdent getIdent();

  String getDescription();

  String getTravelServiceId();
}

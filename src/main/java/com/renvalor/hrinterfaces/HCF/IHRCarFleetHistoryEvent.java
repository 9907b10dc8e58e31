package com.renvalor.hrinterfaces.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDate;

/** An event of a fleet car's history: a deadline, a detection (km reading), a refuelling... */
public interface IHRCarFleetHistoryEvent {
  /** "deadlines", "detections", "refuelings", "maintenance"... */
  String getEventType();

  /** The zero date for events without date. */
  IHRDate getEventDate();

  String getDescription();

  String getCarDescription();
}

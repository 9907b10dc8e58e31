package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;

/** A company car assigned to an employee for travels. */
public interface IHTREmployeeTravelAssignedCar {
  IHRDateRange getValidRange();

  String getLicensePlate();

  String getDescription();
}

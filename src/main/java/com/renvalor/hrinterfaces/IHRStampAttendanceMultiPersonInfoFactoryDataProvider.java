package com.renvalor.hrinterfaces;

/** The person a multi-employee attendance stamp is made for. */
public interface IHRStampAttendanceMultiPersonInfoFactoryDataProvider {
  IHRPersonInfo getAttendancePersonInfo();
}

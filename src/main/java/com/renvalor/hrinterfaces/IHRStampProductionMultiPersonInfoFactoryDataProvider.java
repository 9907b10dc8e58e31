package com.renvalor.hrinterfaces;

/** The person a multi-employee production stamp is made for. */
public interface IHRStampProductionMultiPersonInfoFactoryDataProvider {
  IHRPersonInfo getProductionPersonInfo();
}

package com.renvalor.hrinterfaces;

/** An office of a customer, where an employee can travel to. */
public interface IHRCustomerOffice {
  String getCustomerId();

  String getOfficeId();

  String getDescription();
}

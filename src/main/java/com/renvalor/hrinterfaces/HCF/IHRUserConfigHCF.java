package com.renvalor.hrinterfaces.HCF;

/** Car fleet profile of a user. */
public interface IHRUserConfigHCF {
  /** How the user may book pool cars (server code = ordinal). */
  enum DriverType {
    NotDriver, ManagedReservation, SelfServiceReservation;

    /** NotDriver for unknown codes. */
    public static DriverType fromHRcode(int code) {
      return code > 0 && code < values().length ? values()[code] : NotDriver;
    }
  }

  DriverType getDriverType();
}

package com.renvalor.hrinterfaces;

/**
 * A user known on this device.
 */
public interface IHRUser {
  int getUserId();

  String getUserName();
}

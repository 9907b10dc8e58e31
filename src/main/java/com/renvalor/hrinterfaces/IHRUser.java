package com.renvalor.hrinterfaces;

import com.renvalor.zinterfaces.dms.IZDms;

/**
 * A user known on this device.
 */
public interface IHRUser {
  int getUserId();

  String getUserName();
  IZDms getDmsImage();
}

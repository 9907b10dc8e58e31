package com.renvalor.zinterfaces.dms;

import java.io.File;

/** A document of the DMS (document management service) of a user. */
public interface IZDms {
  int getDmsId();

  /** The downloaded payload, or null while it is not on the device. */
  File getDocumentFile();
}

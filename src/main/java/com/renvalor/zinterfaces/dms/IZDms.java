package com.renvalor.zinterfaces.dms;

import java.io.File;

/** A document of the DMS (document management service) of a user. */
public interface IZDms {
  int getDmsId();

  /** Same as getDmsId. */
  int getId();

  /** True when the payload is on the device. */
  boolean hasValidFile();

  /** The downloaded payload, or null while it is not on the device. */
  File getDocumentFile();
}

package com.renvalor.zinterfaces.dms;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

/** A document of the DMS (document management service) of a user. */
public interface IZDms {
  int getId();

  /** The downloaded payload, or null while it is not on the device. */
  File getDocumentFile();

  boolean hasValidFile();

  /** Name of the picked or known file; empty when unknown. */
  String getFileName();

  boolean isImage();

  /** An icon for the document's kind of content; defaultPlaceholder when there is none. */
  Drawable getMimeTypePlaceholder(Context context, Drawable defaultPlaceholder);
}

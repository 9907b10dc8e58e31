package com.renvalor.hruilib.hrbase.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commonobjects.fileprovider.ZFileProvider;
import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;
import com.renvalor.hruilib.ERM.providers.IntentProvider;
import com.renvalor.hruilib.apps.activities.viewers.HRImageViewerActivity;
import com.renvalor.hruilib.apps.activities.viewers.HRPDFViewerActivity;
import com.renvalor.hruilib.apps.activities.viewers.HRVideoViewerActivity;
import com.renvalor.hruilib.apps.fragments.viewers.HRAbsIntentFileViewer;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.dms.ZDms;

import java.io.File;
import java.net.URLConnection;

/**
 * Opens DMS documents: images, PDFs and videos in the app's viewers, anything else in another app.
 */
public final class DocumentViewer {

  private DocumentViewer() {
  }

  /**
   * The intent that shows the document, or null when its payload is not on the device yet (a
   * ZDms is then marked for the DMS download).
   */
  public static Intent getIntent(Context context, IZDms dms) {
    File file = dms.getDocumentFile();
    if (file == null) {
      if (dms instanceof ZDms) ((ZDms) dms).markToDownload(context, false);
      return null;
    }
    String mime = getMimeType(file);
    Class<?> viewer = MimeTypesUtils.isImageMimeType(mime) ? HRImageViewerActivity.class
        : MimeTypesUtils.isPdfMimeType(mime) ? HRPDFViewerActivity.class
        : MimeTypesUtils.isVideoMimeType(mime) ? HRVideoViewerActivity.class : null;
    if (viewer == null) {
      return IntentProvider.createViewIntent(ZFileProvider.getUriForFile(context, file), mime);
    }
    Bundle args = new Bundle();
    args.putSerializable(HRAbsIntentFileViewer.FILE_TAG, file);
    args.putString(HRAbsIntentFileViewer.EXPORT_FILE_NAME_TAG, dms.getFileName().isEmpty() ? file.getName() : dms.getFileName());
    return new Intent(context, viewer).putExtra("bundle", args);
  }

  /** MIME type from the file name; application/octet-stream when unknown. */
  public static String getMimeType(File file) {
    String mime = URLConnection.guessContentTypeFromName(file.getName());
    return mime != null ? mime : "application/octet-stream";
  }
}

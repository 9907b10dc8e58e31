package com.renvalor.hruilib.ERM.providers;

import android.content.Intent;
import android.net.Uri;

/** Intents that hand a document to other apps. */
public class IntentProvider {

  public static Intent createShareIntent(Uri uri, String mimeType) {
    return new Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
  }

  /** Lets the user pick where to save a new document named fileName. */
  public static Intent createDocumentIntent(String fileName, String mimeType) {
    return new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType(mimeType)
        .putExtra(Intent.EXTRA_TITLE, fileName);
  }

  public static Intent createViewIntent(Uri uri, String mimeType) {
    return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
  }
}

package com.renvalor.commonobjects.os;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.renvalor.commonobjects.logger.Logger;

import java.io.File;
import java.io.InputStream;

/**
 * Gives a File for a Uri: file Uris name their file; content Uris are copied into the cache folder
 * "attachments" under the name their provider reports.
 */
public class FileNameUriResolver {
  private Context context;

  public void setContext(Context context) {
    this.context = context;
  }

  /** The file, or null when the content cannot be read. */
  public File resolveUri(Uri uri) {
    if ("file".equals(uri.getScheme())) return new File(uri.getPath());
    String name = null;
    try (Cursor c = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
      if (c != null && c.moveToFirst()) name = c.getString(0);
    } catch (RuntimeException e) {
      Logger.Log(e);
    }
    if (name == null || name.isEmpty()) name = uri.getLastPathSegment();
    if (name == null) return null;
    File dir = new File(context.getCacheDir(), "attachments");
    File file = new File(dir, new File(name).getName());
    try {
      InputStream in = context.getContentResolver().openInputStream(uri);
      return in != null && (dir.isDirectory() || dir.mkdirs()) && FileUtils.writeTextFile(in, file, true) ? file : null;
    } catch (Exception e) {
      Logger.Log(e);
      return null;
    }
  }
}

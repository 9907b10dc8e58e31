package com.renvalor.commonobjects.fileprovider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's FileProvider (authority "<package>.fileprovider", paths in res/xml/erm_file_paths):
 * content Uris through which other apps (camera, viewers, share targets) reach the app's files.
 */
public class ZFileProvider extends FileProvider {

  public static Uri getUriForFile(Context context, File file) {
    return getUriForFile(context, context.getPackageName() + ".fileprovider", file);
  }
}

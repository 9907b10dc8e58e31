/*
 * Builds intents to pick a document or gallery media, or to capture a photo or video into a given
 * file. canResolveIntent lets callers check that some app can handle an intent before starting it.
 */
package com.renvalor.commonobjects.android.intents;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.renvalor.commonobjects.fileprovider.ZFileProvider;

import java.io.File;
import java.util.Set;

/** Intents that let the user pick or capture an attachment. */
public class IntentCreator {

  public static boolean canResolveIntent(Context context, Intent intent) {
    return intent.resolveActivity(context.getPackageManager()) != null;
  }

  /** Document picker limited to the given MIME types. */
  public static Intent createDocumentSelectionIntent(Context context, Set<String> mimeTypes) {
    return new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
        .setType(mimeTypes.size() == 1 ? mimeTypes.iterator().next() : "*/*")
        .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
  }

  /** Camera photo written to file. */
  public static Intent createImageCameraIntent(Context context, File file) {
    return captureIntent(MediaStore.ACTION_IMAGE_CAPTURE, context, file);
  }

  /** Camera video written to file. */
  public static Intent createVideoCameraIntent(Context context, File file) {
    return captureIntent(MediaStore.ACTION_VIDEO_CAPTURE, context, file);
  }

  public static Intent createImageGalleryIntent(Context context) {
    return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
  }

  public static Intent createVideoGalleryIntent(Context context) {
    return new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("video/*");
  }

  private static Intent captureIntent(String action, Context context, File file) {
    // The file goes out as a ZFileProvider content URI, and the read and write grants let the
    // camera app write into it.
    return new Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, ZFileProvider.getUriForFile(context, file))
        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
  }
}

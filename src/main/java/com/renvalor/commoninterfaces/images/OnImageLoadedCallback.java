package com.renvalor.commoninterfaces.images;

import android.graphics.Bitmap;

/**
 * Receives, on the main thread, a bitmap loaded in the background; null if it could not be read.
 */
public interface OnImageLoadedCallback {

  void onImageLoaded(Bitmap bitmap);
}

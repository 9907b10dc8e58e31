package com.renvalor.commonobjects.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.renvalor.commoninterfaces.images.OnImageLoadedCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes image files down-sampled to about the size they are shown at.
 */
public class ImageLoader {

  private static final ExecutorService executor = Executors.newSingleThreadExecutor();

  /**
   * Decodes the file with the largest power-of-two sample size that keeps it at least width x
   * height; a size of 0 or less keeps the full size. Returns null if the file cannot be decoded.
   */
  public static Bitmap getBitmapResizedFromFile(String path, int width, int height) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(path, options);
  }

  /**
   * Decodes in the background as getBitmapResizedFromFile does, then calls back on the main thread.
   */
  public static void loadBitmapResizedFromFileAsync(final String path, final int width, final int height, final OnImageLoadedCallback callback) {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    executor.execute(new Runnable() {
      @Override
      public void run() {
        final Bitmap bitmap = getBitmapResizedFromFile(path, width, height);
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            callback.onImageLoaded(bitmap);
          }
        });
      }
    });
  }

  static int sampleSize(int outWidth, int outHeight, int width, int height) {
    int sample = 1;
    if (width > 0 && height > 0) {
      while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height)
        sample *= 2;
    }
    return sample;
  }
}

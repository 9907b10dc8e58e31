package com.renvalor.commonobjects.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvalor.commoninterfaces.images.IImgLoaderItem;

import java.io.File;

/**
 * Base of image loader items: the subclass gives the URL, the local file and the default image;
 * this keeps the decoded bitmaps, each decoded once until invalidateCaches.
 */
public abstract class AbsImgLoaderItem implements IImgLoaderItem {

  private Bitmap cachedImage;
  private Bitmap cachedDefaultImage;

  /**
   * The local file path when there is a path, else the default image resource; null when there is
   * neither.
   */
  @Override
  public String getUniqueId() {
    if (havePath()) {
      File localFile = getLocalFile();
      return localFile != null ? localFile.getAbsolutePath() : null;
    }
    return getDefaultImage() != 0 ? "res:" + getDefaultImage() : null;
  }

  /**
   * Deletes the local copy, so the image is downloaded again, and drops the cached bitmaps.
   * Returns true if a file was deleted.
   */
  @Override
  public boolean invalidateFile() {
    invalidateCaches();
    File localFile = getLocalFile();
    return localFile != null && localFile.exists() && localFile.delete();
  }

  @Override
  public synchronized void invalidateCaches() {
    cachedImage = null;
    cachedDefaultImage = null;
  }

  /**
   * The local file decoded at about width x height; the default image if there is no local file.
   */
  @Override
  public synchronized Bitmap getCachedImage(Context context, int width, int height) {
    if (cachedImage == null) {
      if (!existLocalFile())
        return getCachedDefaultImage(context, width, height);
      cachedImage = ImageLoader.getBitmapResizedFromFile(getLocalFile().getAbsolutePath(), width, height);
    }
    return cachedImage;
  }

  /**
   * The default image resource decoded at about width x height; null if there is none.
   */
  @Override
  public synchronized Bitmap getCachedDefaultImage(Context context, int width, int height) {
    if (cachedDefaultImage == null && getDefaultImage() != 0) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeResource(context.getResources(), getDefaultImage(), options);
      options.inSampleSize = ImageLoader.sampleSize(options.outWidth, options.outHeight, width, height);
      options.inJustDecodeBounds = false;
      cachedDefaultImage = BitmapFactory.decodeResource(context.getResources(), getDefaultImage(), options);
    }
    return cachedDefaultImage;
  }
}

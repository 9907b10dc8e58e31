package com.renvalor.commoninterfaces.images;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Common interface for image loader
 */
public interface IImgLoaderItem {

    /**
     * @return the default image
     */
    int getDefaultImage();


    /**
     * @return the URL from which the image is downloaded
     */
    String getDownloadURL();

    /**
     * @return the id identifying the image
     */
    String getUniqueId();

    /**
     * @return true if there is a valid path
     */
    boolean havePath();

    /**
     * detect if file exists on the phone
     * @return true if there is the local file
     */
    boolean existLocalFile();

    /**
     * if the file is not available on the phone, it sets to null
     * @return true if there is a change made on the path
     */
    boolean invalidateFile();

    /**
     * set to null caches if they exists
     */
    void invalidateCaches();

    /**
     * @return local path of the file
     */
    File getLocalFile();

    /**
     * Return bitmaps for current file
     * @param context
     * @param width
     * @param height
     */
    Bitmap getCachedImage(Context context, int width, int height);

    /**
     * Return bitmaps for default images
     * @param context
     * @param width
     * @param height
     */
    Bitmap getCachedDefaultImage(Context context, int width, int height);

    /**
     * Returns the error text for this item; a Context is passed so the text can come from
     * resources.
     */
    String getErrorMessage(Context context);
}

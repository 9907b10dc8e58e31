/*
 * Receives the bitmap that a subject's getPhotoAsync delivers.
 */
package com.renvalor.hrinterfaces;

import android.graphics.Bitmap;

public interface ISubjectPhotoLoadedCallback {
	void onSubjectPhotoLoaded(Bitmap photo);
}

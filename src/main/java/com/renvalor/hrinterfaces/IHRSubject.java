package com.renvalor.hrinterfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;

/**
 * A subject (a person) with its photo, kept in the DMS.
 */
public interface IHRSubject extends Parcelable {
	String getCompanyId();
	void setCompanyId(String companyId);
	String getSubjectId();
	void setSubjectId(String subjectId);
	String getSurname();
	void setSurname(String surname);
	String getName();
	void setName(String name);
	int getUserId();
	void setUserId(int userId);

	IHRSbjIdent getSbjIdent();
	IHRSbjInfo getSbjInfo();

	boolean hasPhotoReference();
	boolean hasPhotoDownloaded();
	/** True when the photo is on the device; otherwise a referenced photo is marked for download. */
	boolean checkPhoto(Context appCtx);
	/** The photo scaled to width x height, cached under cacheKey; null while it is not on the device. */
	Bitmap getPhoto(Context appCtx, String cacheKey, int width, int height);
	void getPhotoAsync(Context appCtx, String cacheKey, int width, int height, ISubjectPhotoLoadedCallback callback);
}

package com.renvalor.hrinterfaces;

import android.content.Context;

/**
 * Display data of a subject.
 */
public interface IHRSbjInfo {
	/** Name and surname as shown to the user; the subject id when both are empty. */
	String getFriendlyFullName(Context ctx);
}

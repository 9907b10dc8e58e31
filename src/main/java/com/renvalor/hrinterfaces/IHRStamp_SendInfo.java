/*
 * Display data for a stamp's send state: captions and colors for send status and date-time
 * validation, with each color falling back to a caller-supplied default.
 */
package com.renvalor.hrinterfaces;

import android.content.Context;

public interface IHRStamp_SendInfo {
	String getSendStatusCaption(Context context);
	int getSendStatusColor(Context context, int defaultColor);
	boolean isDateTimeValidated();
	String getDateTimeValidatedCaption(Context context);
	int getDateTimeValidatedColor(Context context, int defaultColor);
	boolean hasSendStatusNotice();
}

/*
 * Supplies the content of one list row: start and end text, an optional end icon and an optional
 * colored status. hasEndIcon and hasStatus tell callers whether the matching getters apply.
 */
package com.renvalor.commoninterfaces.calendar.eventstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Info to be used in the list item view
 */
public interface IEventListItemViewInfo {

    String getStartText(Context context);

    String getStartTextSubtitle(Context context);

    String getEndText(Context context);

    boolean hasEndIcon();

    Drawable getEndIcon(Context context);

    boolean hasStatus();

    String getStatusText(Context context);

    int getStatusColor(Context context);

}

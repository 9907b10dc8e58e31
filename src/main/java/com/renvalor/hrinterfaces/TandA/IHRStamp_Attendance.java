/*
 * Contract for an attendance stamp's cause: an id plus a Context-localized description.
 */
package com.renvalor.hrinterfaces.TandA;

import android.content.Context;

public interface IHRStamp_Attendance {

    String getCauseId();

    String getCauseDescription(Context context);

}

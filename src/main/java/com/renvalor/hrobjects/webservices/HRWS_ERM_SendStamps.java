/*
 * Sends the attendance stamps through the ERM web app, using the shared stamp-sending logic of
 * HRWS_SendStampsAbs.
 */
package com.renvalor.hrobjects.webservices;

import android.content.Context;

import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.R;

/** Sends the attendance stamps to the HR portal. */
public class HRWS_ERM_SendStamps extends HRWS_SendStampsAbs {
  public HRWS_ERM_SendStamps() {
    // The type decides which pending stamps the base class reads.
    super(HRWebApplication.ERM, "usws_fwbmosendstamps", IHRStamp.StampType.Attendance);
  }

  @Override
  public String getDescription(Context context) { return context.getString(R.string.stamps_send_attendance_description); }
}

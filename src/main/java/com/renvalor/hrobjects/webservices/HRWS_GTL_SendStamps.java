/*
 * Sends the production stamps through the GTL web app, using the shared stamp-sending logic of
 * HRWS_SendStampsAbs.
 */
package com.renvalor.hrobjects.webservices;

import android.content.Context;

import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.R;

/** Sends the production stamps to the GTL web app. */
public class HRWS_GTL_SendStamps extends HRWS_SendStampsAbs {
  public HRWS_GTL_SendStamps() {
    // The type decides which pending stamps the base class reads.
    super(HRWebApplication.GTL, "htws_fsendstamps_mb", IHRStamp.StampType.Production);
  }

  @Override
  public String getDescription(Context context) { return context.getString(R.string.stamps_send_production_description); }
}

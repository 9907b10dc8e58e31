package com.renvalor.hruilib.GTL.activities;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;

/**
 * Single-employee real-time stamp screen (choice attendanceStamps, module AP010): the stamp form
 * of the production stamps, with the ERM provider's positions.
 */
public class HRAttendanceStampActivity extends HRAbsRealTimeStampActivity {

  @Override
  protected IChoice getCurrentMenuChoice() {
    return AppConfiguration.getModel().getChoice("attendanceStamps");
  }

  @Override
  public String getModuleCode() {
    return "AP010";
  }
}

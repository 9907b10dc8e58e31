/*
 * Binds the shared real-time stamp screen of HRAbsRealTimeStampActivity to the productionStamps
 * menu choice and module code AP400.
 */
package com.renvalor.hruilib.GTL.activities;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;

/**
 * Single-employee real-time stamp screen (choice productionStamps, module AP400).
 */
public class HRRealTimeStampActivity extends HRAbsRealTimeStampActivity {

  @Override
  protected IChoice getCurrentMenuChoice() {
    return AppConfiguration.getModel().getChoice("productionStamps");
  }

  @Override
  public String getModuleCode() {
    return "AP400";
  }
}

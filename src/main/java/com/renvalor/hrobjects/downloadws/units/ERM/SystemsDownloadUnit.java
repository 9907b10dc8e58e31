package com.renvalor.hrobjects.downloadws.units.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.processors.ERM.ERMUserDataProcessor;

/**
 * The stamping system of a multi-stamp user (AP011, AP401): the employees he stamps for, with
 * their badges and the periods of the range in which he manages them.
 */
public class SystemsDownloadUnit extends ERMUserDataDownloadUnit {
  public static final String JOB_NAME = "jobERMSystemsDownload";

  public SystemsDownloadUnit(IHRDateRange range) {
    super("usws_fwbmogetsystems", range, R.string.erm_systems_data_downloading, ERMUserDataProcessor.MANAGED_EMPLOYEES_TABLE);
  }

  @Override
  protected String getJobName() { return JOB_NAME; }
}

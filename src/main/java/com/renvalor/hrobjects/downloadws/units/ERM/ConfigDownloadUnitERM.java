package com.renvalor.hrobjects.downloadws.units.ERM;

import com.renvalor.hrobjects.ERM.HREmployeeConfigERM;
import com.renvalor.hrobjects.ERM.HRUserConfigERM;
import com.renvalor.hrobjects.R;

/** ERM configuration of the logged user (document PINs) and of his employees (position and time checks). */
public class ConfigDownloadUnitERM extends ERMUserDataDownloadUnit {
  public static final String JOB_NAME = "jobERMConfigDownload";

  public ConfigDownloadUnitERM() {
    super("usws_fwbmogetconfig", null, R.string.erm_config_data_downloading,
        HRUserConfigERM.getTableNameSTATIC(), HREmployeeConfigERM.getTableNameSTATIC());
  }

  @Override
  protected String getJobName() { return JOB_NAME; }
}

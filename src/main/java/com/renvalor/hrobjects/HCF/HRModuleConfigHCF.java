/*
 * Holds the car-fleet profile of the logged user. loadConfig reads it by user id and invalidate
 * drops it.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRModuleConfig;

/**
 * Car-fleet module (CARAPP): the user profile that StartupDownloadUnitHCF stores.
 */
public class HRModuleConfigHCF extends HRModuleConfig {
  private HRUserConfigHCF userConfigHCF;

  /** Null until loadConfig runs. */
  public HRUserConfigHCF getUserConfigHCF() {
    return userConfigHCF;
  }

  @Override
  public void invalidate() {
    userConfigHCF = null;
  }

  @Override
  protected void loadConfig(errorInfo err) {
    userConfigHCF = new HRUserConfigHCF();
    // The values are cleared before the key is set, so nothing from a default state is carried
    // into the read.
    userConfigHCF.emptyValues();
    userConfigHCF.setUserId(logged_user.getUserId());
    // The not-found error is pushed only when the row is missing without a db error, so a failed
    // read keeps its own error.
    if (!userConfigHCF.getByPrimaryKey(err) && err.isAllOk())
      PushUserConfigurationNotFoundError(err);
  }
}

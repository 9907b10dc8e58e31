/*
 * Holds the logged user's configuration, which loadConfig loads and invalidate drops. After
 * invalidate, getUserConfig returns null until loading runs again.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRModuleConfig;

public class HRModuleConfigHAU extends HRModuleConfig {

  private HRUserConfigHAU userConfig = null;

  public HRModuleConfigHAU() {
    super();
  }

  public HRUserConfigHAU getUserConfig() {
    return userConfig;
  }

  @Override
  public void invalidate() {
    this.userConfig = null;
  }

  @Override
  protected void loadConfig(errorInfo errInfo) {
    this.userConfig = new HRUserConfigHAU();
    this.userConfig.emptyValues();
    this.userConfig.setUserId(this.logged_user.getUserId());
    // The not-found error is pushed only when the failed lookup reported no error of its own.
    if (!this.userConfig.getByPrimaryKey(errInfo) && errInfo.isAllOk())
      this.PushUserConfigurationNotFoundError(errInfo);
  }
}

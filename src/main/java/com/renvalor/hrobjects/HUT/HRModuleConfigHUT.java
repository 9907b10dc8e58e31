package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRModuleConfig;

/**
 * Scheduling module (SCHEDAPP, SCHEDMP, WFSCHE, WFSCHEAPP): plans are made by whole weeks.
 */
public class HRModuleConfigHUT extends HRModuleConfig {
  private HRUserConfigHUT userConfig;

  /** Plans belong to employees: a user without one has no configuration. */
  @Override
  protected void loadConfig(errorInfo err) {
    if (!hasLoggedEmployee())
      PushUserConfigurationNotFoundError(err);
  }

  @Override
  public void invalidate() {
    userConfig = null;
  }

  /**
   * The user's scheduling configuration, read when first asked (the startup download brings it
   * after the modules are loaded); one with no planning type when there is none yet.
   */
  public HRUserConfigHUT getUserConfigHUT() {
    if (userConfig == null) {
      HRUserConfigHUT uc = new HRUserConfigHUT();
      uc.emptyValues();
      uc.setUserId(logged_user.getUserId());
      errorInfo err = new errorInfo();
      if (!uc.getByPrimaryKey(err)) uc.emptyValues();
      userConfig = uc;
    }
    return userConfig;
  }

  /** Widens the range in place to the whole weeks (of the locale) of its start and end. */
  public static void NormalizePlanRange(IHRDateRange range) {
    HRDateRange r = (HRDateRange) range;
    r.setStartDate(r.getStartDate().getFirstDayOfWeek());
    r.setEndDate(r.getEndDate().getLastDayOfWeek());
  }
}

package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRModuleConfig;

/**
 * HR-Workflow user module (AP100): the requests of the logged employee.
 */
public class HRModuleConfigHRW extends HRModuleConfig {

  /** Workflow requests are made by an employee: a user without one has no configuration. */
  @Override
  protected void loadConfig(errorInfo err) {
    if (!hasLoggedEmployee())
      PushUserConfigurationNotFoundError(err);
  }

  /**
   * Months of requests shown and downloaded: from two months back to the next one, or for an
   * approver (who looks ahead at what is to approve) from the last month to two months on.
   */
  public IHRDateRange getNavigationInfoRange(boolean approver) {
    return approver ? HRDate.today().toMonthRange(-1, 2) : HRDate.today().toMonthRange(-2, 1);
  }
}

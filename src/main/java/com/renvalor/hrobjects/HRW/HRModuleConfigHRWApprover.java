package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * HR-Workflow approver module (AP110): the requests the logged user has to approve.
 */
public class HRModuleConfigHRWApprover extends HRModuleConfigHRW {

  /** An approver need not be an employee himself. */
  @Override
  protected void loadConfig(errorInfo err) {
  }
}

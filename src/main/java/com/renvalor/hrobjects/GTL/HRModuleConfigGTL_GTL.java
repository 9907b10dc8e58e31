package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.R;

/**
 * Configuration of the stamping modules AP400 (own stamps) and AP401 (stamps for managed
 * employees): employee config, the entities of production stamps and the QR code settings.
 */
public class HRModuleConfigGTL_GTL extends HRModuleConfigGTL {
  private HRCommonConfigGTL commonConfigGTL;

  /** Stamps need the company of the logged employee: a user without one has no configuration. */
  @Override
  protected void loadConfig(errorInfo err) {
    super.loadConfig(err);
    if (err.isAllOk() && !hasLoggedEmployee())
      PushUserConfigurationNotFoundError(err);
  }

  @Override
  protected boolean loadEmployeeConfig(IHREmpIdent empIdent, errorInfo err) {
    if (!super.loadEmployeeConfig(empIdent, err))
      return false;
    EmployeeConfigGTL = new HREmployeeConfigGTL();
    EmployeeConfigGTL.setHREmpIdent(empIdent);
    if (!EmployeeConfigGTL.getByPrimaryKey(err) && err.isAllOk())
      err.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.employee_not_found,
          HREmployeeConfigGTL.getTableNameSTATIC(), empIdent.getCompanyId(), empIdent.getEmpId()));
    if (err.isAllOk()) {
      EntitiesManager = new HREntitiesMgr(module, "GTL_GTL");
      EntitiesManager.configure(empIdent.getCompanyId(), err);
    }
    if (err.isAllOk()) {
      commonConfigGTL = new HRCommonConfigGTL();
      commonConfigGTL.getByPrimaryKey(err);
    }
    return err.isAllOk();
  }

  @Override
  public void invalidate() {
    super.invalidate();
    commonConfigGTL = null;
  }

  /** Defaults (no check code, fixed length) when the common row is missing. */
  public HRCommonConfigGTL getCommonConfigGTL() { return commonConfigGTL; }

  public boolean isMultiStampManager() { return getUserConfigGTL() != null && getUserConfigGTL().getMultiStampManager(); }

  public boolean hasHideStamps() { return getUserConfigGTL() != null && getUserConfigGTL().getHideStamps(); }

  @Override
  public boolean checkValidEmployeeConfig(errorInfo err) {
    return getCompanyConfigGTL() != null && getEmployeeConfigGTL() != null;
  }
}

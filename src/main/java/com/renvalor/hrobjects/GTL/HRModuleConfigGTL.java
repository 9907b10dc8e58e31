package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRModuleConfig;
import com.renvalor.hrobjects.IHRModuleEntitiesProvider;
import com.renvalor.hrobjects.R;

/**
 * Base of the GTL module configurations: the user config, then for the logged employee the
 * config of its company. Subclasses add the employee config and the entities manager.
 */
public abstract class HRModuleConfigGTL extends HRModuleConfig implements IHRModuleEntitiesProvider {
  protected HREmployeeConfigGTL EmployeeConfigGTL;
  protected HREntitiesMgr EntitiesManager;
  private HRUserConfigGTL userConfigGTL;
  private HRCompanyConfigGTL companyConfigGTL;

  @Override
  protected void loadConfig(errorInfo err) {
    if (loadUserConfig(err) && hasLoggedEmployee())
      loadEmployeeConfig(getCurrentEmpIdent(), err);
  }

  protected boolean loadUserConfig(errorInfo err) {
    HRUserConfigGTL config = new HRUserConfigGTL();
    config.setUserId(logged_user.getUserId());
    if (config.getByPrimaryKey(err))
      userConfigGTL = config;
    else if (err.isAllOk())
      PushUserConfigurationNotFoundError(err);
    return err.isAllOk();
  }

  /** Reads the config of the employee's company; a missing one is an error. */
  protected boolean loadEmployeeConfig(IHREmpIdent empIdent, errorInfo err) {
    HRCompanyConfigGTL config = new HRCompanyConfigGTL();
    config.setCompanyId(empIdent.getCompanyId());
    if (config.getByPrimaryKey(err))
      companyConfigGTL = config;
    else if (err.isAllOk())
      err.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.common_not_found, HRCompanyConfigGTL.getTableNameSTATIC()));
    return err.isAllOk();
  }

  @Override
  public void invalidate() {
    super.invalidate();
    EmployeeConfigGTL = null;
    EntitiesManager = null;
    userConfigGTL = null;
    companyConfigGTL = null;
  }

  public HRUserConfigGTL getUserConfigGTL() { return userConfigGTL; }
  public HRCompanyConfigGTL getCompanyConfigGTL() { return companyConfigGTL; }
  public HREmployeeConfigGTL getEmployeeConfigGTL() { return EmployeeConfigGTL; }
  public HREntitiesMgr getEntitiesManager() { return EntitiesManager; }
  @Override public IModule getModule() { return module; }
  /** GTL modules have one manager, for the logged employee's company. */
  @Override public HREntitiesMgr getEntitiesMgr(String companyId, String section) { return getEntitiesManager(); }
}

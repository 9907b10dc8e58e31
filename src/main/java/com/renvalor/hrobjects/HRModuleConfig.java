/*
 * Holds the login context a module configuration works from. initialize stores the user, the
 * subject and a copy of the employee list, then calls invalidate. Next it either records a
 * not-found error, when there is no user or the user id is 0, or runs the subclass's loadConfig.
 * Finally it keeps whether err stayed free of errors. Employee queries filter the stored list by a
 * date or a range, and the current employee and the companies come from today's valid employees.
 * Before initialize runs, the subject and employee checks are false.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHRCompanyIdent;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRPostLoginInfoLog;
import com.renvalor.hrinterfaces.IHRSubject;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Base of the module configurations: the logged user, its subject (null when none) and the
 * subject's employees, given by initialize, which then runs the module's loadConfig.
 */
public abstract class HRModuleConfig implements IHRModuleConfig {
  protected IHRUser logged_user;
  protected IHRSubject logged_subject;
  protected IModule module;
  private List<IHREmployee> employees = new ArrayList<>();
  private boolean loadedOk;

  /** Reads the module's own configuration for the logged user; problems go into err. */
  protected abstract void loadConfig(errorInfo err);

  @Override
  public void initialize(IHRUser hruser, IHRSubject subj, List<? extends IHREmployee> empList, errorInfo err) {
    logged_user = hruser;
    logged_subject = subj;
    // A copy, so later changes to the caller's list leave the filters unaffected; null becomes an
    // empty list.
    employees = empList != null ? new ArrayList<>(empList) : new ArrayList<>();
    // Runs before loadConfig on every initialize; the base version does nothing.
    invalidate();
    // A user id of 0 counts as no user.
    if (hruser == null || hruser.getUserId() == 0)
      PushUserConfigurationNotFoundError(err);
    else
      loadConfig(err);
    // Reflects every error in err, including any the caller added before this call.
    loadedOk = err.isAllOk();
  }

  @Override
  public void invalidate() {
  }

  protected void PushUserConfigurationNotFoundError(errorInfo err) {
    // Names the module by its code once setModule has been called, otherwise by the subclass's
    // simple class name.
    String code = module != null ? module.getModuleCode() : getClass().getSimpleName();
    err.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.module_user_config_not_found, code));
  }

  @Override public void setModule(IModule module) { this.module = module; }
  @Override public boolean isLoadedConfigOk() { return loadedOk; }
  @Override public IHRUser getLoggedUser() { return logged_user; }
  @Override public IHRSubject getLoggedSubject() { return logged_subject; }

  /** The logged subject with the first of its employees valid today, or null. */
  @Override
  public IHRPersonInfo getLoggedPersonInfo() {
    IHREmpIdent ident = getCurrentEmpIdent();
    // logged_subject is non-null here, since without it filter returns nothing and ident is null.
    // The cast requires the subject's info to be an HRSbjInfo.
    return ident == null ? null : new HRPersonInfo((HRSbjInfo) logged_subject.getSbjInfo(), ident);
  }

  @Override
  public boolean hasLoggedEmployee() {
    return getCurrentEmpIdent() != null;
  }

  @Override public List<IHREmployee> getValidEmployees() { return getValidEmployees(HRDate.today()); }
  @Override public boolean hasValidEmployees() { return !getValidEmployees().isEmpty(); }
  @Override public List<IHREmployee> getValidEmployees(IHRDate forDate) { return filter(forDate, null); }
  @Override public List<IHREmployee> getValidEmployees(IHRDateRange inDateRange) { return filter(null, inDateRange); }

  /** Employees without a validity range (not HREmployee rows) are always valid. */
  private List<IHREmployee> filter(IHRDate date, IHRDateRange range) {
    List<IHREmployee> res = new ArrayList<>();
    if (logged_subject == null)
      return res;
    for (IHREmployee emp : employees) {
      // Given a date, the employee's range must contain it; otherwise it must overlap range.
      // Callers pass exactly one of the two.
      IHRDateRange valid = emp instanceof HREmployee ? ((HREmployee) emp).getValidRange() : null;
      if (valid == null || (date != null ? valid.containsDate(date) : valid.intersectRange(range)))
        res.add(emp);
    }
    return res;
  }

  @Override public boolean isValidCurrentEmpIdent() { return getCurrentEmpIdent() != null; }

  @Override
  public IHREmpIdent getCurrentEmpIdent() {
    List<IHREmployee> valid = getValidEmployees();
    // The first valid employee in stored order counts as current, so the list order given to
    // initialize decides which employment is used.
    return valid.isEmpty() ? null : valid.get(0).getEmpIdent();
  }

  @Override
  public List<IHRCompanyIdent> getValidCompanies() {
    // LinkedHashSet drops repeated companies and keeps the order first seen: employees in A, B, A
    // give [A, B].
    Set<IHRCompanyIdent> res = new LinkedHashSet<>();
    for (IHREmployee emp : getValidEmployees())
      res.add(new CompanyIdent(emp.getEmpIdent().getCompanyId()));
    return new ArrayList<>(res);
  }

  @Override
  public List<IHRPostLoginInfoLog> getPostLoginInfoLogs() {
    List<IHRPostLoginInfoLog> res = new ArrayList<>();
    // Uses its own errorInfo, which is never returned to the caller.
    errorInfo err = new errorInfo();
    if (logged_user != null)
      for (int section : IHRPostLoginInfoLog.SECTION_LIST)
        res.addAll(HRPostLoginInfoLog.list_logs(logged_user.getUserId(), section, err));
    return res;
  }

  /**
   * These checks ignore err and read only state set by initialize and setModule.
   */
  @Override public boolean checkValidUserConfig(errorInfo err) { return isLoadedConfigOk(); }
  @Override public boolean checkValidSubjectConfig(errorInfo err) { return logged_subject != null; }
  @Override public boolean checkValidEmployeeConfig(errorInfo err) { return hasValidEmployees(); }
  @Override public boolean checkValidModuleConfig(errorInfo err) { return module != null && module.isEnabled(); }

  private static final class CompanyIdent implements IHRCompanyIdent {
    private final String companyId;

    CompanyIdent(String companyId) { this.companyId = companyId; }

    /**
     * Equal only to another CompanyIdent with the same id, not to other IHRCompanyIdent types.
     */
    @Override public boolean equals(Object o) { return o instanceof CompanyIdent && Objects.equals(companyId, ((CompanyIdent) o).companyId); }
    @Override public int hashCode() { return Objects.hashCode(companyId); }
    @Override public String toString() { return companyId; }
  }
}

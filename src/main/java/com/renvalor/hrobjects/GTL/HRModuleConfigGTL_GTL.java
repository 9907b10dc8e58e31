package com.renvalor.hrobjects.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.GTL.IHRStampsEntityEmployee;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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

  /**
   * What the employees stamped by the user are working on in the range: for each employee whose
   * last production stamp is a begin, one row per entity level (shared with the previous employee
   * while the codes are the same), then the employee with the begin time.
   */
  public List<IHRStampsEntityEmployee> listActivitySummary(IHRDateRange range, errorInfo err) {
    Map<IHREmpIdent, HRStampData> last = new LinkedHashMap<>();
    for (HRStampData s : HRStampData.listStampsMulti(Collections.singletonList(IHRStamp.StampType.Production), logged_user.getUserId(), range, err))
      last.put(s.getEmpIdent(), s);
    int n = EntitiesManager == null ? 0 : EntitiesManager.getEntityCount();
    Map<String, HRStampData> open = new TreeMap<>();
    for (HRStampData s : last.values())
      if (s.getOperation() == IHRStamp_Production.StampOperation.Start)
        open.put(String.join("\n", codes(s, n)) + "\n" + s.getEmpIdent(), s);
    List<IHRStampsEntityEmployee> res = new ArrayList<>();
    List<String> prev = null;
    for (HRStampData s : open.values()) {
      List<String> codes = codes(s, n);
      for (int i = 0; i < n; i++)
        if (prev == null || !codes.subList(0, i + 1).equals(prev.subList(0, i + 1))) {
          String desc = codes.get(i).isEmpty() ? "-" : EntitiesManager.decodeEntityByIndex(i, codes.get(i), err).toString();
          res.add(new SummaryRow(IHRStampsEntityEmployee.TYPE_ENTITY, i, desc, EntitiesManager.getEntityCaptionByIndex(i), null));
        }
      res.add(new SummaryRow(IHRStampsEntityEmployee.TYPE_EMPLOYEE, n, null, s.getItemDateTime().getTime().toShortString(), s.getPersonInfo()));
      prev = codes;
    }
    return res;
  }

  private List<String> codes(HRStampData s, int n) {
    List<String> c = new ArrayList<>();
    for (int i = 0; i < n; i++) c.add(s.onEntityGet(EntitiesManager.getEntityTypeByIndex(i)));
    return c;
  }

  /** An entity (description and level caption) or an employee (name and begin time) of the summary. */
  private static class SummaryRow implements IHRStampsEntityEmployee {
    private final int type, level;
    private final String description, hint;
    private final IHRPersonInfo person;

    SummaryRow(int type, int level, String description, String hint, IHRPersonInfo person) {
      this.type = type;
      this.level = level;
      this.description = description;
      this.hint = hint;
      this.person = person;
    }

    @Override public int getLevel() { return level; }
    @Override public int getType() { return type; }
    @Override public String getDescription(Context ctx) { return person != null ? person.getFormattedEmployee(ctx, true) : description; }
    @Override public String getHint(Context ctx) { return hint; }
  }

  @Override
  public boolean checkValidEmployeeConfig(errorInfo err) {
    return getCompanyConfigGTL() != null && getEmployeeConfigGTL() != null;
  }
}

/*
 * Maps gtl_employee_reasons through HRColumnsDao, which addresses columns by name. list returns
 * the reasons an employee may use for one timesheet usage. The item-view methods show the
 * description as title, or the id when the description is empty. They show the id as short title
 * and subtitle, and match filters on id and description together.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReason;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRReason;
import com.renvalor.hrobjects.GTL.HRColumnsDao;

import java.util.ArrayList;
import java.util.List;

/**
 * A reason of an employee (table gtl_employee_reasons); usage "O" (ordinary hours), "S"
 * (overtime) or empty (both).
 */
public class HREmployeeReason extends HRColumnsDao implements IHREmployeeReason {
  public HREmployeeReason() {
    super(getTableNameSTATIC(), 3, "company_id", "emp_id", "reason_id", "description", "usage");
  }

  public static String getTableNameSTATIC() { return "gtl_employee_reasons"; }

  @Override protected HREmployeeReason factoryNew() { return new HREmployeeReason(); }

  /**
   * Sets both key parts from the ident; the reason id is set on its own by setHrReasonId.
   */
  public void setHREmpIdent(IHREmpIdent empIdent) {
    set("company_id", empIdent.getCompanyId());
    set("emp_id", empIdent.getEmpId());
  }

  public void setHrReasonId(String reasonId) { set("reason_id", reasonId); }
  @Override public String getHrReasonId() { return str("reason_id"); }
  @Override public String getDescription() { return str("description"); }
  /**
   * Falls back to the id when the description is empty: a reason "R1" with description "" shows
   * "R1".
   */
  @Override public String toString() { return getDescription().isEmpty() ? getHrReasonId() : getDescription(); }

  @Override public String getItemIdentityValue() { return getHrReasonId(); }
  @Override public String getItemViewShortTitle(Context context) { return getHrReasonId(); }
  @Override public String getItemViewTitle(Context context) { return toString(); }
  @Override public boolean hasItemViewSubtitle() { return true; }
  @Override public String getItemViewSubtitle(Context context) { return getHrReasonId(); }
  @Override public boolean hasItemViewDescription() { return false; }
  @Override public String getItemViewDescription(Context context) { return ""; }
  /**
   * Joins id and description with a space, so a filter can match either one.
   */
  @Override public String getFilterTarget() { return getHrReasonId() + " " + getDescription(); }

  /** The employee's reasons for the usage, by description. */
  public static List<IHREmployeeReason> list(IHREmpIdent empIdent, IHRReason.TimesheetUsage usage, errorInfo err) {
    List<IHREmployeeReason> res = new ArrayList<>();
    DbIteratorContainer it = new DbIteratorContainer();
    it.setQryString(new HREmployeeReason().getSelectString()
        + "where company_id = ? and emp_id = ? and (usage is null or usage = '' or usage = ?) order by description");
    // Parameters are zero-based: company, employee, then the usage's HR code.
    it.getStmtIterate().setParameter(empIdent.getCompanyId(), 0).setParameter(empIdent.getEmpId(), 1).setParameter(usage.getHRcode(), 2);
    HREmployeeReason proto = new HREmployeeReason(), row;
    // The container it holds the query; each row comes back as a new object until null.
    while ((row = (HREmployeeReason) proto.iterateOnNew(it, err)) != null)
      res.add(row);
    return res;
  }
}

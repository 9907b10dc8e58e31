package com.renvalor.hrobjects.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.badge.Badge;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.GTL.HRUserManagedEmployeesGTL;

/** Finds the person an NFC badge belongs to. */
public final class HRBadgeResolver {
  private HRBadgeResolver() {}

  /**
   * The employee managed by the user at the time whose badge (table user_managed_employees) is the
   * card UID, read either as hex digits or as its decimal value (leading zeros ignored); null when
   * none. The module only names the stamping module: the badges are the same for all of them.
   */
  public static HRPersonInfo getPersonInfoByManagerGTL(String tagUid, IHRDateTime dateTime, int userId, IModule module, errorInfo err) {
    String hex, dec;
    try {
      hex = strip(Badge.decodeUID(tagUid, 0));
      dec = strip(Badge.decodeUID(tagUid, 1));
    } catch (IllegalArgumentException e) {
      return null;
    }
    DbQuery q = DbSelector.get().createQuery();
    q.setSqlString("select company_id, emp_id from user_managed_employees where user_id = ? and start_date <= ?"
        + " and (end_date = 0 or end_date >= ?) and upper(ltrim(trim(badge), '0')) in (?, ?) order by company_id, emp_id");
    q.setParameter(userId, 0).setParameter(dateTime.getDate(), 1).setParameter(dateTime.getDate(), 2)
        .setParameter(hex, 3).setParameter(dec, 4);
    if (!q.open(err)) return null;
    HREmpIdent emp = q.ReadNext(err) == DbQuery.QueryStatus.Ready ? new HREmpIdent(q.getValue(0, ""), q.getValue(1, "")) : null;
    q.close(err);
    return emp == null ? null : HRUserManagedEmployeesGTL.getPersonInfo(emp, err);
  }

  private static String strip(String s) {
    String r = s.replaceFirst("^0+", "");
    return r.isEmpty() ? "0" : r;
  }
}

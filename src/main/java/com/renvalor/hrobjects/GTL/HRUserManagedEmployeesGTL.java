package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;

import java.util.ArrayList;
import java.util.List;

/** The employees a user stamps for (table user_managed_employees), with their names. */
public final class HRUserManagedEmployeesGTL {
  private HRUserManagedEmployeesGTL() {}

  /** The persons managed by the user on the date, by surname and name; with no subject row the name is the employee's number. */
  public static List<HRPersonInfo> getManagedPersonsInfoGTL(int userId, IHRDate date, errorInfo err) {
    return persons("select distinct m.company_id, m.emp_id, s.company_id, s.subject_id, s.name, s.surname from user_managed_employees m"
        + " left join employees e on e.company_id = m.company_id and e.emp_id = m.emp_id" + SUBJECT
        + " where m.user_id = ? and m.start_date <= ? and (m.end_date = 0 or m.end_date >= ?) order by s.surname, s.name, m.emp_id",
        err, userId, date, date);
  }

  /** The employee with the name of its subject (its number when unknown). */
  public static HRPersonInfo getPersonInfo(IHREmpIdent emp, errorInfo err) {
    List<HRPersonInfo> l = persons("select ?, ?, s.company_id, s.subject_id, s.name, s.surname from (select 1) x"
        + " left join employees e on e.company_id = ? and e.emp_id = ?" + SUBJECT, err,
        emp.getCompanyId(), emp.getEmpId(), emp.getCompanyId(), emp.getEmpId());
    return l.isEmpty() ? null : l.get(0);
  }

  private static final String SUBJECT = " left join subjects s on s.company_id = e.sbj_company_id and s.subject_id = e.subject_id";

  private static List<HRPersonInfo> persons(String sql, errorInfo err, Object... args) {
    List<HRPersonInfo> res = new ArrayList<>();
    DbQuery q = DbSelector.get().createQuery();
    q.setSqlString(sql);
    for (int i = 0; i < args.length; i++) q.setParameter(args[i], i);
    if (!q.open(err)) return res;
    while (q.ReadNext(err) == DbQuery.QueryStatus.Ready) {
      String sbjCompany = q.getValue(2, (String) null);
      // without a subject row the employee's number stands for the name
      HRSbjInfo sbj = sbjCompany == null ? new HRSbjInfo(new HRSbjIdent(q.getValue(0, ""), q.getValue(1, "")), "", "")
          : new HRSbjInfo(new HRSbjIdent(sbjCompany, q.getValue(3, "")), q.getValue(4, ""), q.getValue(5, ""));
      res.add(new HRPersonInfo(sbj, new HREmpIdent(q.getValue(0, ""), q.getValue(1, ""))));
    }
    q.close(err);
    return res;
  }
}

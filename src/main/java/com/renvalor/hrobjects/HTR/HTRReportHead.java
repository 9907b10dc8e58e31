package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.datetime.HRYearMonth;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRTableDao;

import java.util.ArrayList;
import java.util.List;

/** Head of an expense report of an employee for a month; canceled reports keep their row. */
public class HTRReportHead extends HRTableDao {
  static final Table T = new Table("htr_report_heads", 3, 2, "report_id",
      "company_id", "", "emp_id", "", "report_id", "", "ref_year", 0, "ref_month", 0, "description", "",
      "is_canceled", false);

  @Override protected Table table() { return T; }

  /** The months that already have a report that is not canceled, oldest first. */
  public static List<IHRYearMonth> getValidYearMonthList(IHREmpIdent emp, errorInfo err) {
    List<IHRYearMonth> res = new ArrayList<>();
    DbQuery q = new DbQuery();
    q.setSqlString("select distinct ref_year, ref_month from htr_report_heads where company_id = ? and emp_id = ?"
        + " and is_canceled = 0 order by ref_year, ref_month");
    q.setParameter(emp.getCompanyId(), 0).setParameter(emp.getEmpId(), 1);
    if (q.open(err))
      while (q.ReadNext(err) == DbQuery.QueryStatus.Ready) res.add(new HRYearMonth(q.getValue(0, 0), q.getValue(1, 0)));
    q.close(err);
    return res;
  }
}

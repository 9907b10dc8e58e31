/*
 * Serves as the base for workflow attendance day rows. A subclass passes its table and extra
 * columns, which are placed after company_id, emp_id and item_date, and list() loads one
 * employee's rows for a date range through a prototype instance.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.GTL.HRColumnsDao;

import java.util.ArrayList;
import java.util.List;

/**
 * A day row of an employee's workflow attendance data (company_id, emp_id, item_date first).
 */
public abstract class HRWorkFlowAttendanceItem extends HRColumnsDao {

  protected HRWorkFlowAttendanceItem(String table, String... otherCols) {
    // The count given to HRColumnsDao is always the full column count, three plus the extras.
    super(table, 3 + otherCols.length, cols(otherCols));
  }

  private static String[] cols(String[] otherCols) {
    String[] cols = new String[otherCols.length + 3];
    cols[0] = "company_id";
    cols[1] = "emp_id";
    cols[2] = "item_date";
    System.arraycopy(otherCols, 0, cols, 3, otherCols.length);
    return cols;
  }

  public IHRDate getItemDate() {
    int v = integer("item_date");
    // item_date holds year*10000 + month*100 + day, and division and modulo split it back into its
    // parts.
    return new HRDate(v / 10000, v / 100 % 100, v % 100);
  }

  /** The rows of the employee in the range, by date and fourth column. */
  @SuppressWarnings("unchecked")
  static <T extends HRWorkFlowAttendanceItem> List<T> list(T proto, IHREmpIdent emp, IHRDateRange range, errorInfo err) {
    DbIteratorContainer container = new DbIteratorContainer();
    // "order by 3, 4" sorts by item_date and then by the first subclass column.
    container.setQryString(proto.getSelectString() + "where company_id = ? and emp_id = ? and item_date between ? and ? order by 3, 4");
    container.getStmtIterate().setParameter(emp.getCompanyId(), 0).setParameter(emp.getEmpId(), 1)
        .setParameter(range.getStartDate(), 2).setParameter(range.getEndDate(), 3);
    List<T> res = new ArrayList<>();
    T item = proto;
    // The loop ends at the first null or the first error, and a row returned together with an
    // error is not added.
    while ((item = (T) item.iterateOnNew(container, err)) != null && err.isAllOk())
      res.add(item);
    return res;
  }

  static String minutes(int m) {
    // 75 gives "01:15"; hours do not wrap, so 1500 gives "25:00".
    return String.format("%02d:%02d", m / 60, m % 60);
  }
}

package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.ArrayList;
import java.util.List;

/**
 * An HTR item granted to an employee: columns company_id, item id, emp_company_id, emp_id (the
 * key), then description and the item's own columns.
 */
public abstract class HTREmployeeItemDao extends HTRItemDao {
  /** The items of the employee, ordered by the table's order. */
  @SuppressWarnings("unchecked")
  protected static <T extends HTREmployeeItemDao> List<T> listFor(T proto, IHREmpIdent emp, errorInfo err) {
    List<T> res = new ArrayList<>();
    Table t = proto.table();
    DbIteratorContainer c = new DbIteratorContainer();
    c.setQryString(t.select() + "where emp_company_id = ? and emp_id = ? order by " + t.getOrder());
    c.getStmtIterate().setParameter(emp.getCompanyId(), 0).setParameter(emp.getEmpId(), 1);
    T it;
    while ((it = (T) proto.iterateOnNew(c, err)) != null) res.add(it);
    return res;
  }
}

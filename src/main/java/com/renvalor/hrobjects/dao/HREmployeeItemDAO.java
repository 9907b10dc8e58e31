package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/** Row of a list held per employee: keyed by company_id, emp_id and two item columns, read by employee. */
public abstract class HREmployeeItemDAO extends DbSyncableDao {
  protected String company_id;
  protected String emp_id;

  /** The names of the two item key columns. */
  protected abstract String[] getItemKeyColumns();

  /** The values of the two item key columns. */
  protected abstract Object[] getItemKeyValues();

  private String keyWhere() {
    String[] c = getItemKeyColumns();
    return "where company_id = ? and emp_id = ? and " + c[0] + " = ? and " + c[1] + " = ?";
  }

  @Override
  protected String getSelectByPrimaryKeyString() { return getSelectString() + keyWhere(); }

  @Override
  protected String getFullIteratorString() { return getSelectString() + "where company_id = ? and emp_id = ?"; }

  @Override
  protected String getDeleteString() { return "delete from " + getTableName() + " " + keyWhere(); }

  @Override
  protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableName() + " " + keyWhere() + " limit 1)"; }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo err) {
    Object[] v = getItemKeyValues();
    st.bind(company_id, 1, err).bind(emp_id, 2, err).bind(v[0], 3, err).bind(v[1], 4, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
    Object[] v = getItemKeyValues();
    qry.setParameter(company_id, 0);
    qry.setParameter(emp_id, 1);
    qry.setParameter(v[0], 2);
    qry.setParameter(v[1], 3);
    return true;
  }

  /** The rows of the employee (company_id, emp_id). */
  @Override
  protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) {
    qry.setParameter(company_id, 0);
    qry.setParameter(emp_id, 1);
    return true;
  }
}

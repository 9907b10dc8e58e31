package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * Base of a table row. Subclasses give the SQL strings and bind and read their columns; this
 * class runs them. Statement binds are 1-based, query parameters 0-based.
 */
public abstract class DbDao {
  private DbIteratorContainer ownIterator;

  public abstract String getTableName();

  public abstract String getSelectString();

  protected abstract String getSelectByPrimaryKeyString();

  protected abstract String getFullIteratorString();

  protected abstract String getDeleteString();

  protected abstract String getInsertString();

  protected abstract String getReplaceString();

  protected abstract String getUpdateString();

  protected abstract String getExistenceQueryString();

  protected abstract boolean bindAllColumns(DbStatement stmt, errorInfo err);

  protected abstract boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err);

  protected abstract boolean bindForFullUpdate(DbStatement stmt, errorInfo err);

  protected abstract boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err);

  protected abstract boolean bindFullIterator(DbBaseQuery qry, errorInfo err);

  protected abstract void getDbValues(DbBaseQuery qry);

  protected abstract DbDao factoryNew();

  /** Resets the data fields before a row is filled; subclasses add their own fields. */
  public void emptyValues() {
  }

  /** Reads the row with this object's key; false when there is none or on error. */
  public boolean getByPrimaryKey(errorInfo err) {
    DbSelect sel = new DbSelect();
    sel.setSqlString(getSelectByPrimaryKeyString());
    bindQueryByPrimaryKey(sel, err);
    boolean found = sel.select(err);
    if (found) getDbValues(sel);
    sel.close(err);
    return found;
  }

  public boolean doReplace(errorInfo err) {
    DbStatement st = statement(getReplaceString());
    bindAllColumns(st, err);
    return st.executeUpdateDelete(err) > 0;
  }

  /** True when the row with this key was changed. */
  public boolean doUpdate(errorInfo err) {
    DbStatement st = statement(getUpdateString());
    bindForFullUpdate(st, err);
    return st.executeUpdateDelete(err) > 0;
  }

  public boolean doDelete(errorInfo err) {
    DbStatement st = statement(getDeleteString());
    bindStatementByPrimaryKey(st, err);
    return st.executeUpdateDelete(err) > 0;
  }

  private static DbStatement statement(String sql) {
    DbStatement st = new DbStatement();
    st.setSqlString(sql);
    return st;
  }

  /**
   * Iterates the rows of the full iterator query; null after the last row. The returned object
   * shares the iteration, so either it or this object gives the next row.
   */
  public DbDao iterateOnNew(errorInfo err) {
    if (ownIterator == null) ownIterator = new DbIteratorContainer();
    DbDao next = iterateOnNew(ownIterator, err);
    if (next == null) ownIterator = null;
    else next.ownIterator = ownIterator;
    return next;
  }

  /**
   * Next row of the container's query as a new object, or null (query closed) after the last
   * row. A container never opened gets this DAO's full iterator query, unless it already holds a
   * query of its own.
   */
  public DbDao iterateOnNew(DbIteratorContainer container, errorInfo err) {
    if (!readNext(container, err)) return null;
    DbDao dao = factoryNew();
    dao.emptyValues();
    dao.getDbValues(container.getStmtIterate());
    return dao;
  }

  /** Like iterateOnNew, but fills this object; false after the last row. */
  public boolean iterateOnSelf(DbIteratorContainer container, errorInfo err) {
    if (!readNext(container, err)) return false;
    emptyValues();
    getDbValues(container.getStmtIterate());
    return true;
  }

  private boolean readNext(DbIteratorContainer container, errorInfo err) {
    DbQuery qry = container.getStmtIterate();
    if (!container.isInitialized()) {
      if (qry.sql == null) {
        qry.setSqlString(getFullIteratorString());
        bindFullIterator(qry, err);
      }
      if (!qry.open(err)) return false;
    }
    if (qry.ReadNext(err) == DbQuery.QueryStatus.Ready) return true;
    qry.close(err);
    return false;
  }
}

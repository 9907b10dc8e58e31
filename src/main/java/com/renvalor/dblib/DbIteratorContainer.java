package com.renvalor.dblib;

/**
 * Holds the query a DAO iterates over with iterateOnNew / iterateOnSelf.
 */
public class DbIteratorContainer {
  private DbQuery query;

  public void setQryString(String sql) {
    getStmtIterate().setSqlString(sql);
  }

  public DbQuery getStmtIterate() {
    if (query == null) query = new DbQuery();
    return query;
  }

  /** True while the query is open. */
  public boolean isInitialized() {
    return query != null && query.isOpen();
  }
}

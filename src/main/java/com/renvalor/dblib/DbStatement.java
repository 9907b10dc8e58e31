package com.renvalor.dblib;

import android.database.sqlite.SQLiteStatement;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An insert, replace, update or delete with 1-based bind positions.
 */
public class DbStatement {
  private String sql;
  private final List<Object> args = new ArrayList<>();

  public void setSqlString(String sql) {
    this.sql = sql;
    args.clear();
  }

  public DbStatement bind(Object value, int index, errorInfo err) {
    DbTypes.set(args, index - 1, value);
    return this;
  }

  /** Returns the number of rows changed; 0 on failure, which goes into err. */
  public int executeUpdateDelete(errorInfo err) {
    SQLiteStatement st = null;
    try {
      st = DbContext.get().getDatabase().compileStatement(sql);
      DbTypes.bindAll(st, args);
      return st.executeUpdateDelete();
    } catch (RuntimeException e) {
      err.addError(e);
      return 0;
    } finally {
      if (st != null) st.close();
    }
  }
}

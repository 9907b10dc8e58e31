package com.renvalor.dblib;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A select with 0-based parameters and a cursor on its result. getValue reads a column of the
 * current row as the type of the given default.
 */
public abstract class DbBaseQuery {
  protected String sql;
  private final List<Object> params = new ArrayList<>();
  protected Cursor cursor;

  public void setSqlString(String sql) {
    this.sql = sql;
  }

  public DbBaseQuery setParameter(Object value, int index) {
    DbTypes.set(params, index, value);
    return this;
  }

  /** Runs the select (closing any previous result); a failure goes into err. */
  public boolean open(errorInfo err) {
    close(err);
    try {
      cursor = DbContext.get().getDatabase().rawQueryWithFactory((db, driver, table, query) -> {
        DbTypes.bindAll(query, params);
        return new SQLiteCursor(driver, table, query);
      }, sql, null, null);
      return true;
    } catch (RuntimeException e) {
      err.addError(e);
      return false;
    }
  }

  protected boolean moveNext(errorInfo err) {
    if (cursor == null) return false;
    try {
      return cursor.moveToNext();
    } catch (RuntimeException e) {
      err.addError(e);
      return false;
    }
  }

  boolean isOpen() {
    return cursor != null;
  }

  public void close(errorInfo err) {
    if (cursor != null) {
      cursor.close();
      cursor = null;
    }
  }

  protected Object rawValue(int column) {
    return DbTypes.raw(cursor, column);
  }

  protected int columnIndex(String columnName) {
    return cursor.getColumnIndexOrThrow(columnName);
  }

  public <T> T getValue(int column, T defaultValue) {
    return DbTypes.fromDb(rawValue(column), defaultValue);
  }

  public <T> T getValue(String columnName, T defaultValue) {
    return getValue(columnIndex(columnName), defaultValue);
  }
}

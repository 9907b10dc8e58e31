package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.Arrays;

/**
 * A select of one row: select() reads the first row, keeps its values for getValue and releases
 * the database cursor at once.
 */
public class DbSelect extends DbBaseQuery {
  private String[] names;
  private Object[] row;

  public boolean select(errorInfo err) {
    row = null;
    if (!open(err)) return false;
    try {
      if (cursor.moveToFirst()) {
        names = cursor.getColumnNames();
        row = new Object[names.length];
        for (int i = 0; i < row.length; i++) row[i] = DbTypes.raw(cursor, i);
      }
    } catch (RuntimeException e) {
      err.addError(e);
    }
    close(err);
    return row != null;
  }

  @Override
  protected Object rawValue(int column) {
    return row[column];
  }

  @Override
  protected int columnIndex(String columnName) {
    return Arrays.asList(names).indexOf(columnName);
  }
}

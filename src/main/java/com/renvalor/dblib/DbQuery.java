package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A select read row by row: open, then ReadNext until it stops returning Ready, then close.
 */
public class DbQuery extends DbBaseQuery {
  public enum QueryStatus { Ready, EndOfData, Error }

  public QueryStatus ReadNext(errorInfo err) {
    if (cursor == null) return QueryStatus.EndOfData;
    try {
      return cursor.moveToNext() ? QueryStatus.Ready : QueryStatus.EndOfData;
    } catch (RuntimeException e) {
      err.addError(e);
      return QueryStatus.Error;
    }
  }
}

package com.renvalor.dblib;

import android.database.sqlite.SQLiteDatabase;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * Entry point to the open database: creates statements and queries and runs transactions.
 * Transactions are bound to the calling thread, as in SQLiteDatabase.
 */
public class DbSelector {
  protected final SQLiteDatabase db;

  protected DbSelector(SQLiteDatabase db) {
    this.db = db;
  }

  public static DbSelector get() {
    return DbContext.get();
  }

  SQLiteDatabase getDatabase() {
    return db;
  }

  public DbStatement createStatement() {
    return new DbStatement();
  }

  public DbQuery createQuery() {
    return new DbQuery();
  }

  public DbSelect createSelect() {
    return new DbSelect();
  }

  public void beginTransaction(errorInfo err) {
    try {
      db.beginTransaction();
    } catch (RuntimeException e) {
      err.addError(e);
    }
  }

  public void commit(errorInfo err) {
    try {
      db.setTransactionSuccessful();
      db.endTransaction();
    } catch (RuntimeException e) {
      err.addError(e);
    }
  }

  public void rollBack(errorInfo err) {
    try {
      db.endTransaction();
    } catch (RuntimeException e) {
      err.addError(e);
    }
  }
}

package com.renvalor.dblib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The application database. init(Context) must run once (at application start) before get();
 * on first open the tables are created from assets/db/schema.sql.
 */
public class DbContext extends DbSelector {
  private static final String DB_NAME = "hr.db";
  private static final String SCHEMA_ASSET = "db/schema.sql";
  private static Context appContext;
  private static DbContext instance;

  private DbContext(SQLiteDatabase db) {
    super(db);
  }

  /** A new application context (a new process, or a test) opens its own database. */
  public static synchronized void init(Context context) {
    if (appContext != context.getApplicationContext())
      instance = null;
    appContext = context.getApplicationContext();
  }

  public static synchronized DbContext get() {
    if (instance == null) {
      if (appContext == null) throw new IllegalStateException("DbContext.init(Context) has not been called");
      instance = new DbContext(new Helper(appContext).getWritableDatabase());
    }
    return instance;
  }

  private static class Helper extends SQLiteOpenHelper {
    Helper(Context context) {
      super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // Statements are separated by ';'; lines starting with "--" are comments.
      try (InputStream in = appContext.getAssets().open(SCHEMA_ASSET);
           Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
        for (String statement : sc.next().replaceAll("(?m)^\\s*--.*$", "").split(";")) {
          String sql = statement.trim();
          if (!sql.isEmpty()) db.execSQL(sql);
        }
      } catch (IOException e) {
        throw new IllegalStateException("cannot read " + SCHEMA_ASSET, e);
      }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Only schema version 1 exists so far.
    }
  }
}

package com.renvalor.hrobjects;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.renvalor.zobjects.app.ZVersionUtils;

import java.io.File;

/**
 * App name, description and version texts, from the package manager and the resources.
 */
public class HRAppInfo {

  // The file that dblib.DbContext opens.
  private static final String HR_DB_NAME = "hr.db";

  public String getAppName(Context context) {
    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
  }

  public String getAppDescription(Context context) {
    return context.getString(R.string.app_description);
  }

  /** e.g. "9.9.1 (14704)" */
  public String getAppVersionFormatted(Context context) {
    return ZVersionUtils.getApplicationVersionStringHR(context, ZVersionUtils.getApplicationVersion(context));
  }

  /** e.g. "Version 9.9.1 (14704)" */
  public String getVersionDescription(Context context) {
    return context.getString(R.string.app_info_version, getAppVersionFormatted(context));
  }

  /** e.g. "HR Workflow 9.9.1 (14704)" */
  public String getAppNameAndVersionDescription(Context context) {
    return context.getString(R.string.app_info_name_and_version, getAppName(context), getAppVersionFormatted(context));
  }

  /**
   * The schema version of the local HR database; 0 while the database has not been created.
   */
  public String getDbVersionDescription(Context context) {
    int version = 0;
    File dbFile = context.getDatabasePath(HR_DB_NAME);
    if (dbFile.exists()) {
      try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
        version = db.getVersion();
      } catch (SQLiteException e) {
        e.printStackTrace();
      }
    }
    return context.getString(R.string.app_info_db_version, version);
  }
}

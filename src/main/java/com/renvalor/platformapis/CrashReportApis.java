package com.renvalor.platformapis;

import android.util.Log;

// Stand-in for the crash-reporting service: breadcrumbs and reports go to logcat.
public class CrashReportApis {
  private static final CrashReportApis instance = new CrashReportApis();

  public static CrashReportApis get() {
    return instance;
  }

  public void log(int priority, String tag, String message) {
    Log.println(priority, tag, message);
  }
}

/*
 * Sends a failed task's error text to the crash reporter log, tagged by area and prefixed with the
 * task type.
 */
package com.renvalor.commonobjects.error;

import android.content.Context;
import android.util.Log;

import com.renvalor.platformapis.CrashReportApis;

/**
 * Reports errors of background services to the crash-reporting breadcrumbs.
 */
public class ServiceErrorReporting {
  public static void report(Context context, String area, String taskType, errorInfo info) {
    // isAllOk checks errors only, so warnings or information alone are not reported.
    if (info == null || info.isAllOk()) {
      return;
    }
    CrashReportApis.get().log(Log.ERROR, area, taskType + ": " + info.toString(context));
  }
}

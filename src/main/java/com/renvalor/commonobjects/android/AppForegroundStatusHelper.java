/*
 * Asks ActivityManager whether the app's own process is currently ranked foreground.
 */
package com.renvalor.commonobjects.android;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Tells whether the app's process is in the foreground (visible to the user). */
public class AppForegroundStatusHelper {
  public static boolean isAppInForeground(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
    // No ActivityManager or no process list counts as not foreground.
    if (processes == null) return false;
    // Only the first process named like the package decides, and its importance must equal
    // IMPORTANCE_FOREGROUND exactly, so any other importance returns false.
    for (ActivityManager.RunningAppProcessInfo p : processes)
      if (p.processName.equals(context.getPackageName()))
        return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    return false;
  }
}

package com.renvalor.hruilib.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * The alarm that wakes HRQueueService to run the send queue. init(Context) must run at application
 * start; before it the alarm calls do nothing and queued tasks wait for the next wake.
 */
public class HRQueueAlarmManager {
  /** Wait before a new pass when a pass left tasks to retry. */
  private static final long RETRY_INTERVAL_MSEC = 15 * 60 * 1000L;
  private static final HRQueueAlarmManager instance = new HRQueueAlarmManager();
  private Context context;

  public static HRQueueAlarmManager get() {
    return instance;
  }

  public void init(Context context) {
    this.context = context.getApplicationContext();
  }

  /** Wakes the queue after the standard retry interval. */
  public void restartAlarm() {
    setAlarm(RETRY_INTERVAL_MSEC);
  }

  /** Wakes the queue after delaySec seconds (at once when 0). */
  public void startAlarm(long delaySec) {
    if (delaySec <= 0 && context != null) HRQueueService.wakeQueueService(context, false);
    else setAlarm(delaySec * 1000L);
  }

  public void cancelAlarm() {
    if (context != null) alarmManager().cancel(pendingIntent());
  }

  private void setAlarm(long delayMsec) {
    if (context != null)
      alarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMsec, pendingIntent());
  }

  private AlarmManager alarmManager() {
    return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
  }

  /** An alarm may fire with the app in background, so the service then runs in foreground (API 26+). */
  private PendingIntent pendingIntent() {
    Intent intent = new Intent(context, HRQueueService.class).putExtra(HRQueueService.RUN_IN_FOREGROUND_EXTRA, true);
    int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
    return Build.VERSION.SDK_INT >= 26 ? PendingIntent.getForegroundService(context, 0, intent, flags)
        : PendingIntent.getService(context, 0, intent, flags);
  }
}

package com.renvalor.commonobjects.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Like JobIntentService: the intents given to enqueueWork are handled one at a time by
 * onHandleWork on a background thread of the app process. While a work runs, a notification with
 * the subclass's title shows the last progress published. enqueueWork creates one instance per
 * service class on first use, attached to the application context, so the work needs no start by
 * the system; an intent started through the manifest entry is passed on to the same queue.
 */
public abstract class PublisherJobIntentService extends Service implements IProgressPublisher {
  private static final String CHANNEL_ID = "com.renvalor.publisher.notificationchannel";
  private static final Map<Class<?>, PublisherJobIntentService> services = new HashMap<>();

  private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, getClass().getSimpleName());
    t.setDaemon(true);
    return t;
  });
  private int jobId;
  private String publisherTag;
  private boolean rescheduled;

  public static void enqueueWork(Context context, Class<? extends PublisherJobIntentService> cls, int jobId, Intent work) {
    final PublisherJobIntentService service;
    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    synchronized (services) {
      PublisherJobIntentService s = services.get(cls);
      // one instance per service class, bound to the application it was created for
      if (s == null || s.getBaseContext() != app) {
        try {
          s = cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
          throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
        s.attachBaseContext(app);
        s.jobId = jobId;
        services.put(cls, s);
      }
      service = s;
    }
    service.executor.execute(() -> service.handleWork(work));
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    enqueueWork(this, getClass(), startId, intent != null ? intent : new Intent());
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  private void handleWork(Intent work) {
    try {
      showProgress(getStartNotificationMessage(this), -1);
      onHandleWork(work);
      rescheduled = false;
    } catch (RuntimeException e) {
      Logger.Log(e);
      // One more try for a failed work; a second failure in a row is not rescheduled.
      if (!rescheduled) {
        rescheduled = true;
        rescheduleWork();
      }
    } finally {
      ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(jobId);
    }
  }

  private void showProgress(String message, int percent) {
    Logger.LogDebug(getClass().getSimpleName(), "%1$s: %2$s", publisherTag, message);
    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
          getString(R.string.progress_notification_channel), NotificationManager.IMPORTANCE_LOW));
    }
    nm.notify(jobId, new NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(getNotificationSmallIconRes())
        .setContentTitle(getNotificationTitle(this))
        .setContentText(message)
        .setProgress(100, Math.max(percent, 0), percent < 0)
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .build());
  }

  @Override
  public void publishProgressInfo(int messageRes) {
    showProgress(getString(messageRes), -1);
  }

  @Override
  public void publishProgressInfo(int messageRes, int percent) {
    showProgress(getString(messageRes), percent);
  }

  /** Names what the current work is about, for the progress log. */
  protected void updatePublisherTag(String tag) {
    publisherTag = tag;
  }

  protected abstract void onHandleWork(@NonNull Intent intent);

  protected abstract String getStartNotificationMessage(Context context);

  protected abstract String getNotificationTitle(Context context);

  @DrawableRes
  protected abstract int getNotificationSmallIconRes();

  /** Enqueues the work again after it failed. */
  protected abstract void rescheduleWork();
}

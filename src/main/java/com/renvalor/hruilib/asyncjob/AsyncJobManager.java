package com.renvalor.hruilib.asyncjob;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs an AsyncJob on a background thread and delivers its outcome on the UI thread, unless the
 * owner (activity or fragment) has been destroyed meanwhile.
 */
public class AsyncJobManager<T> {

  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private final LifecycleOwner owner;
  private final Bundle args;
  private final AsyncJob<T> job;
  private final errorInfo info;

  private AsyncJobManager(LifecycleOwner owner, Bundle args, AsyncJob<T> job, errorInfo info) {
    this.owner = owner;
    this.args = args != null ? args : new Bundle();
    this.job = job;
    this.info = info != null ? info : new errorInfo();
  }

  public static <T> AsyncJobManager<T> create(LifecycleOwner owner, AsyncJob<T> job, errorInfo info) {
    return new AsyncJobManager<>(owner, null, job, info);
  }

  public static <T> AsyncJobManager<T> create(LifecycleOwner owner, Bundle args, AsyncJob<T> job, errorInfo info) {
    return new AsyncJobManager<>(owner, args, job, info);
  }

  public void execute() {
    EXECUTOR.execute(() -> {
      T result = null;
      try {
        result = job.onExecuteInBackground(args, info);
      } catch (Exception ex) {
        info.addError(ex);
      }
      final T r = result;
      MAIN.post(() -> deliver(r));
    });
  }

  private void deliver(T result) {
    if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
      return;
    }
    if (!info.isAllOk()) {
      job.onJobError(info);
    } else if (result == null) {
      job.onNullResult();
    } else {
      job.onJobExecuted(result);
    }
  }
}

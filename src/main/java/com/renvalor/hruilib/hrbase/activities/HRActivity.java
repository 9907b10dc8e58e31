package com.renvalor.hruilib.hrbase.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every activity of the app.
 */
public abstract class HRActivity extends AppCompatActivity {

  private static final String TAG = "HRActivity";
  private static final String MEMORY_BUNDLE_KEY = "hrActivityMemoryBundleKey";

  private int memoryBundleKey;
  private final List<AsyncTask<?, ?, ?>> asyncTasks = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(savedInstanceState.getInt(MEMORY_BUNDLE_KEY));
      if (memoryBundle != null) {
        onRestoreMemoryData(memoryBundle);
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    MemoryBundle memoryBundle = new MemoryBundle();
    onSaveMemoryData(memoryBundle);
    // a later save of the same instance replaces the earlier bundle
    MemoryBundleMap.getInstance().removeBundle(memoryBundleKey);
    memoryBundleKey = MemoryBundleMap.getInstance().addBundle(memoryBundle);
    outState.putInt(MEMORY_BUNDLE_KEY, memoryBundleKey);
  }

  /**
   * Keeps objects that cannot go in a Bundle across recreation; they come back to
   * onRestoreMemoryData, called from onCreate.
   */
  protected void onSaveMemoryData(MemoryBundle outState) { }

  protected void onRestoreMemoryData(MemoryBundle savedState) { }

  @Override
  protected void onDestroy() {
    for (AsyncTask<?, ?, ?> task : asyncTasks) {
      task.cancel(false);
    }
    asyncTasks.clear();
    if (isFinishing()) {
      MemoryBundleMap.getInstance().removeBundle(memoryBundleKey);
    }
    super.onDestroy();
  }

  /** Ties the task to this activity: it is cancelled when the activity is destroyed. */
  public void registerAsyncTask(AsyncTask<?, ?, ?> task) {
    asyncTasks.add(task);
  }

  public <T> AsyncJobManager<T> createAsyncJobManager(AsyncJob<T> job, errorInfo info) {
    return AsyncJobManager.create(this, job, info);
  }

  public <T> AsyncJobManager<T> createAsyncJobManager(Bundle args, AsyncJob<T> job, errorInfo info) {
    return AsyncJobManager.create(this, args, job, info);
  }

  public void hideSoftwareInput() {
    View focus = getCurrentFocus();
    if (focus != null) {
      ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
  }

  public void reportEvent(String name) {
    reportEvent(name, null);
  }

  /**
   * Analytics event. No analytics service is wired in: the event goes to the log.
   */
  public void reportEvent(String name, Bundle params) {
    Logger.LogInformation(TAG, "event %s %s", name, params == null ? "" : params.toString());
  }
}

package com.renvalor.hruilib.hrbase.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.intents.IActivityResultListener;
import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.commonobjects.permissions.PermissionRequestCallback;
import com.renvalor.commonobjects.permissions.PermissionRequestSubscriber;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every activity of the app. Views start activities for result and ask runtime
 * permissions through it (IStartActivityDelegate, PermissionRequestSubscriber).
 */
public abstract class HRActivity extends AppCompatActivity implements IStartActivityDelegate, PermissionRequestSubscriber {

  private static final String TAG = "HRActivity";
  private static final String MEMORY_BUNDLE_KEY = "hrActivityMemoryBundleKey";

  private int memoryBundleKey;
  private static final int PERMISSION_REQUEST_CODE_BASE = 0x7000;
  private final List<AsyncTask<?, ?, ?>> asyncTasks = new ArrayList<>();
  private final SparseArray<IActivityResultListener> resultListeners = new SparseArray<>();
  private final SparseArray<PermissionRequestCallback> permissionCallbacks = new SparseArray<>();
  private int lastPermissionRequest;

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

  @Override
  public void registerResultListener(int requestCode, IActivityResultListener listener) {
    resultListeners.put(requestCode, listener);
  }

  @Override
  public void unregisterResultListener(int requestCode) {
    resultListeners.remove(requestCode);
  }

  @Override
  public void proxyStartActivityForResult(int requestCode, Intent intent) {
    startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    IActivityResultListener listener = resultListeners.get(requestCode);
    if (listener != null) {
      listener.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Reports at once when the permission is already granted; else asks for it, first showing
   * explanation (when given) if the system suggests a rationale.
   */
  @Override
  public void requestPermission(final String permission, String explanation, PermissionRequestCallback callback) {
    lastPermissionRequest = (lastPermissionRequest + 1) & 0xff;
    final int requestCode = PERMISSION_REQUEST_CODE_BASE + lastPermissionRequest;
    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
      callback.onPermissionGranted(requestCode, permission);
      return;
    }
    permissionCallbacks.put(requestCode, callback);
    // since Android 12 the fine location is granted only when asked together with the coarse one
    final String[] permissions = Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
        ? new String[]{permission, Manifest.permission.ACCESS_COARSE_LOCATION} : new String[]{permission};
    if (explanation != null && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
      new AlertDialog.Builder(this).setMessage(explanation).setCancelable(false)
          .setPositiveButton(android.R.string.ok, (d, w) -> ActivityCompat.requestPermissions(this, permissions, requestCode))
          .show();
    } else {
      ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionRequestCallback callback = permissionCallbacks.get(requestCode);
    if (callback == null) {
      return;
    }
    permissionCallbacks.remove(requestCode);
    // an empty result means the request was interrupted: treated as denied
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      callback.onPermissionGranted(requestCode, permissions[0]);
    } else {
      callback.onPermissionDenied(requestCode, permissions.length > 0 ? permissions[0] : null);
    }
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

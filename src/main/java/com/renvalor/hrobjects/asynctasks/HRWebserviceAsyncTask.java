package com.renvalor.hrobjects.asynctasks;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.net.ConnectivityManager;

/**
 * A task that talks to the server. With a network, doOnlineOperations runs (isWebserviceExecuted
 * is then true) and doLocalOperations follows only if it returned true; without a network only
 * doLocalOperations runs (typically to queue the send). The outcome is the errorInfo handed to
 * onPostExecute.
 */
public abstract class HRWebserviceAsyncTask<P> extends HRAsyncTask<P, errorInfo> {

  protected boolean isWebserviceExecuted;
  private Context context;

  @Override
  public void setShowWait(Context context, int messageId) {
    super.setShowWait(context, messageId);
    this.context = context.getApplicationContext();
  }

  /** The application context of the caller that set the wait dialog. */
  protected Context getContext() {
    return context;
  }

  /** Returns whether doLocalOperations must run after the online part. */
  protected abstract boolean doOnlineOperations(errorInfo error, P... params);

  protected abstract void doLocalOperations(errorInfo error, P... params);

  @SafeVarargs
  @Override
  protected final errorInfo doInBackground(P... params) {
    errorInfo error = new errorInfo();
    boolean runLocal = true;
    isWebserviceExecuted = ConnectivityManager.get().isConnected();
    if (isWebserviceExecuted) runLocal = doOnlineOperations(error, params);
    if (runLocal) doLocalOperations(error, params);
    return error;
  }
}

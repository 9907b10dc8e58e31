package com.renvalor.commonobjects.os;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * AsyncTask that can show a wait dialog from execute until it ends. Subclasses that override
 * onPostExecute or onCancelled must call super so that the dialog is closed.
 */
public abstract class AsyncHRPBaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

  private Context waitContext;
  private int waitMessageId;
  private ProgressDialog waitDialog;

  /** Shows a non-cancelable dialog with the given message while the task runs. */
  public void setShowWait(Context context, int messageId) {
    waitContext = context;
    waitMessageId = messageId;
  }

  @Override
  protected void onPreExecute() {
    if (waitContext != null)
      waitDialog = ProgressDialog.show(waitContext, null, waitContext.getString(waitMessageId), true, false);
  }

  @Override
  protected void onPostExecute(Result result) {
    dismissWait();
  }

  @Override
  protected void onCancelled() {
    dismissWait();
  }

  private void dismissWait() {
    if (waitDialog != null && waitDialog.isShowing()) {
      try {
        waitDialog.dismiss();
      } catch (IllegalArgumentException ignored) {
        // the window went with its activity
      }
    }
    waitDialog = null;
    waitContext = null;
  }
}

package com.renvalor.hrobjects.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * AsyncTask without progress values that can show a wait dialog while it runs. Subclasses that
 * override onPostExecute must call super so that the dialog is closed.
 */
public abstract class HRAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {

  private Context waitContext;
  private int waitMessageId;
  private ProgressDialog waitDialog;

  /** Shows a non-cancelable dialog with the given message from execute until the end. */
  public void setShowWait(Context context, int messageId) {
    waitContext = context;
    waitMessageId = messageId;
  }

  @Override
  protected void onPreExecute() {
    if (waitContext != null) {
      waitDialog = ProgressDialog.show(waitContext, null, waitContext.getString(waitMessageId), true, false);
    }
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
        // the window was already gone with its activity
      }
    }
    waitDialog = null;
    waitContext = null;
  }
}

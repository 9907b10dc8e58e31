package com.renvalor.hruilib.asyncjob;

import android.os.Bundle;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A piece of work run off the UI thread by AsyncJobManager. Only one of the three callbacks is
 * called on the UI thread once the work is done.
 */
public interface AsyncJob<T> {

  T onExecuteInBackground(Bundle args, errorInfo errorInfo);

  void onJobExecuted(T result);

  /** The background work returned null without errors. */
  void onNullResult();

  /** The background work added errors to the errorInfo, or threw. */
  void onJobError(errorInfo errorInfo);
}

package com.renvalor.hruilib.asyncjob;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;

/**
 * AsyncJob whose null result goes to onJobExecuted and whose errors are only logged.
 */
public abstract class SimpleAsyncJob<T> implements AsyncJob<T> {

  @Override
  public void onNullResult() {
    onJobExecuted(null);
  }

  @Override
  public void onJobError(errorInfo errorInfo) {
    Logger.LogError("AsyncJob", "%s", errorInfo.toString());
  }
}

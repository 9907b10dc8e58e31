package com.renvalor.commoninterfaces.progresspublisher;

import androidx.annotation.StringRes;

/**
 * Receives progress messages of a long-running background work.
 */
public interface IProgressPublisher {
  void publishProgressInfo(@StringRes int messageRes);

  void publishProgressInfo(@StringRes int messageRes, int percent);
}

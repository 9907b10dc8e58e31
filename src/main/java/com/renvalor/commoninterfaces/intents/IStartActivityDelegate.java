package com.renvalor.commoninterfaces.intents;

import android.content.Intent;

/**
 * Implemented by a host activity: starts activities for result on behalf of its views and routes
 * each result to the listener registered for its request code.
 */
public interface IStartActivityDelegate {
  void registerResultListener(int requestCode, IActivityResultListener listener);

  void unregisterResultListener(int requestCode);

  void proxyStartActivityForResult(int requestCode, Intent intent);
}

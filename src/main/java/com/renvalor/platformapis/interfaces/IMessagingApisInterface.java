package com.renvalor.platformapis.interfaces;

import android.content.Context;

/**
 * A push-messaging service: names itself and hands out the device token for notifications.
 */
public interface IMessagingApisInterface {

  interface OnTokenResultCallback {
    /** Called once with the token, or an empty one if none could be had. */
    void onTokenResult(String token);
  }

  String getServiceDescription();

  void getTokenAsync(Context context, OnTokenResultCallback callback);
}

// Stand-in for the push-messaging service: no service delivers messages; the token it hands is the device's own id.
package com.renvalor.platformapis;

import android.content.Context;

import com.renvalor.platformapis.interfaces.IMessagingApisInterface;
import com.renvalor.zobjects.app.ZPrefsContext;

public class MessagingApis {

  private static final MessagingApis instance = new MessagingApis();

  public static MessagingApis get() {
    return instance;
  }

  private final IMessagingApisInterface standIn = new IMessagingApisInterface() {
    @Override
    public String getServiceDescription() {
      return "stand-in (no push messages)";
    }

    @Override
    public void getTokenAsync(Context context, OnTokenResultCallback callback) {
      callback.onTokenResult("device:" + ZPrefsContext.get().getDeviceId());
    }
  };

  /**
   * The messaging interface of the device.
   */
  public IMessagingApisInterface ensureApisInterface(Context context) {
    return standIn;
  }
}

// Stand-in for the push-messaging service: no service is available, so no interface is given.
package com.renvalor.platformapis;

import android.content.Context;

import com.renvalor.platformapis.interfaces.IMessagingApisInterface;

public class MessagingApis {

  private static final MessagingApis instance = new MessagingApis();

  public static MessagingApis get() {
    return instance;
  }

  /**
   * The messaging interface of the device, or null when no messaging service is available.
   */
  public IMessagingApisInterface ensureApisInterface(Context context) {
    return null;
  }
}

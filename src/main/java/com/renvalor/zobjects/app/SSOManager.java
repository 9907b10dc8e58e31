// Stand-in for the single sign-on (SSO) sign-in service: SSO is never enabled in this build.
package com.renvalor.zobjects.app;

public class SSOManager {

  private static SSOManager instance;

  public static SSOManager get() {
    if (instance == null)
      instance = new SSOManager();

    return instance;
  }

  public boolean isSSOEnabled() {
    return false;
  }
}

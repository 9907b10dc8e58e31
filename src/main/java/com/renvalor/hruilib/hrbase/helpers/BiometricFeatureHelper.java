/*
 * Stores a per-user flag in local preferences recording that the biometric-login question was
 * asked; the singleton holds no state of its own.
 */
package com.renvalor.hruilib.hrbase.helpers;

import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Remembers, per user, that the user has been asked whether to enable biometric login.
 */
public class BiometricFeatureHelper {

  private static final String ENABLE_BIOMETRIC_REQUESTED_KEY = "enableBiometricRequested";
  private static final BiometricFeatureHelper instance = new BiometricFeatureHelper();

  public static BiometricFeatureHelper getInstance() {
    return instance;
  }

  public boolean isEnableBiometricRequestedToUser() {
    ZPrefsContext prefs = ZPrefsContext.get();
    // getUserKey scopes the key to the current user, so each user reads false until the flag is
    // set for them.
    return prefs.getLocalPreferences().getBoolean(prefs.getUserKey(ENABLE_BIOMETRIC_REQUESTED_KEY), false);
  }

  public void setIsEnableBiometricRequestedToUser() {
    ZPrefsContext prefs = ZPrefsContext.get();
    // apply writes asynchronously; the flag is only ever set to true here.
    prefs.getLocalPreferences().edit().putBoolean(prefs.getUserKey(ENABLE_BIOMETRIC_REQUESTED_KEY), true).apply();
  }
}

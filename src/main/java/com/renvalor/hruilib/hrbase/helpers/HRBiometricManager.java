/*
 * Shows the system biometric prompt and calls the subclass's onAuthenticationSucceeded when the
 * user is recognised; other outcomes are not forwarded. authenticate uses whatever subtitle was
 * set before it is called.
 */
package com.renvalor.hruilib.hrbase.helpers;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.Toast;

import com.renvalor.hruilib.R;

/**
 * Asks the device for a biometric authentication through the platform BiometricPrompt (Android 9
 * and later); on older devices it tells the user that biometrics are not available.
 */
public abstract class HRBiometricManager {

  private final Activity activity;
  private String subtitle;

  public HRBiometricManager(Activity activity) {
    this.activity = activity;
  }

  public abstract void onAuthenticationSucceeded();

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void authenticate() {
    // BiometricPrompt exists only from API 28 (P); below that the user gets a toast and nothing
    // else happens.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      Toast.makeText(activity, R.string.base_biometric_not_available, Toast.LENGTH_LONG).show();
      return;
    }
    // The prompt's title is the app label. The builder requires a negative button, and its handler
    // does nothing beyond letting the prompt close.
    BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity)
        .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
        .setNegativeButton(activity.getString(android.R.string.cancel), activity.getMainExecutor(), (dialog, which) -> { });
    if (subtitle != null) {
      builder.setSubtitle(subtitle);
    }
    // Callbacks run on the main thread through the main executor; errors and failed attempts fall
    // to the empty default methods of AuthenticationCallback.
    builder.build().authenticate(new CancellationSignal(), activity.getMainExecutor(),
        new BiometricPrompt.AuthenticationCallback() {
          @Override
          public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            // Qualified call to the outer abstract method, which the callback's method of the same
            // name would otherwise shadow.
            HRBiometricManager.this.onAuthenticationSucceeded();
          }
        });
  }
}

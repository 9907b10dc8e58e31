/*
 * Drives the info screen and the biometric enable screen under Robolectric after a TestApp
 * initialization. The info test clicks list items and checks which activity or fragment each one
 * opens, idling the main looper so posted fragment work runs. The biometric test checks that the
 * preference is written only once the biometric prompt succeeds, and that declining leaves it
 * false with a cancelled result.
 */
package com.renvalor.hruilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.renvalor.hr.hrworkflow.TestApp;
import com.renvalor.hruilib.apps.activities.HRInfoActivity;
import com.renvalor.hruilib.apps.activities.TutorialVideoActivity;
import com.renvalor.hruilib.preferences.HREnableBiometricActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class AroundTheDrawerScreensTest {

  private Context context;

  @Before
  public void setUp() {
    // Each test runs on a freshly initialized app.
    context = RuntimeEnvironment.getApplication();
    TestApp.initialize(context);
  }

  @Test
  public void infoItemsStartWhatTheyShould() {
    HRInfoActivity info = Robolectric.buildActivity(HRInfoActivity.class).setup().get();
    ListView list = info.findViewById(R.id.info_list);

    // Item 2 should start the tutorial video screen, read from the shadow's record of started
    // activities.
    shadowOf(list).performItemClick(2);
    Intent started = shadowOf(info).getNextStartedActivity();
    assertEquals(TutorialVideoActivity.class.getName(), started.getComponent().getClassName());

    shadowOf(list).performItemClick(4);
    // Fragment transactions are posted to the main looper, so it must idle before the fragment can
    // be found.
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(info.getSupportFragmentManager().findFragmentByTag("hardwareFragment"));

    info.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    // After back, the fragment may be either removed entirely or still known but no longer added;
    // both count as closed.
    assertTrue(info.getSupportFragmentManager().findFragmentByTag("hardwareFragment") == null
        || !info.getSupportFragmentManager().findFragmentByTag("hardwareFragment").isAdded());
  }

  private boolean storedBiometric() {
    // Reads the flag straight from the z_site preferences, defaulting to false when it was never
    // written.
    return context.getSharedPreferences("z_site", Context.MODE_PRIVATE).getBoolean("biometric_auth_enabled", false);
  }

  @Test
  public void enableBiometricStoresTheChoiceOnlyAfterTheDeviceConfirms() {
    ActivityController<HREnableBiometricActivity> c = Robolectric.buildActivity(HREnableBiometricActivity.class,
        HREnableBiometricActivity.getIntent(context, "mrossi")).setup();
    Activity screen = c.get();

    // The save click only raises the prompt; nothing is stored until the device confirms.
    screen.findViewById(R.id.save_biometric_button).performClick();
    assertFalse(storedBiometric());
    // Robolectric completes the pending biometric session as a success, and idling delivers the
    // callback.
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(storedBiometric());
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

    // A second screen for the same user declines instead; the flag stays false and the result is
    // RESULT_CANCELED.
    Activity again = Robolectric.buildActivity(HREnableBiometricActivity.class,
        HREnableBiometricActivity.getIntent(context, "mrossi")).setup().get();
    again.findViewById(R.id.do_not_use_biometric_button).performClick();
    assertFalse(storedBiometric());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
  }
}

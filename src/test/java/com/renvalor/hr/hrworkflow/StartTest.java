/*
 * Drives MainActivity's start and login under Robolectric against the HRStubServer that
 * StubServerRule starts for each test, with stores reset by TestApp. logIn fills the login form
 * and taps log in or the confirmed demo. It then pumps the paused main looper until the activity
 * finishes, the form shows a message or 60 seconds pass, declining the biometrics offer on the way
 * and noting it in a static flag. The tests then read the started intents, the preferences, the
 * local stores and the server's device records, polling with StubServerRule.waitFor for data that
 * downloads deliver after the chain ends.
 */
package com.renvalor.hr.hrworkflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hruilib.ERM.activities.WorkspaceActivity;
import com.renvalor.hruilib.NavigationDrawerTest;
import com.renvalor.hruilib.StampingTest;
import com.renvalor.hruilib.apps.activities.ClockinDashboardActivity;
import com.renvalor.hruilib.apps.activities.HRStampsReviewActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.preferences.HREnableBiometricActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrinterfaces.appmodel.IAppModel;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_Stamps;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_GTL;
import com.renvalor.hrobjects.GTL.HRUserManagedEmployeesGTL;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hruilib.apps.activities.search.SelectStampCauseActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

/** The app's start and its login, through MainActivity against the stand-in HR server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

  /**
   * Each test gets a fresh server, context and stores, and the rule waits for queued downloads
   * before the next test starts.
   */
  @Rule public StubServerRule stub = new StubServerRule();

  /**
   * Set by logIn when HREnableBiometricActivity was asked for, and cleared at the start of each
   * logIn call.
   */
  private static boolean biometricsOffered;

  @Test
  public void withNoLoginTheLoginFormShows() {
    // No login is stored after the reset, so the form's four fields show and no other activity is
    // started.
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertNotNull(activity.findViewById(R.id.login_site_url));
    assertNotNull(activity.findViewById(R.id.login_environment));
    assertNotNull(activity.findViewById(R.id.login_username));
    assertNotNull(activity.findViewById(R.id.login_password));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void withALoginStoredTheStartupChoiceOpens() {
    // With a stored login, licences granted and AP005 enabled, the form is skipped: MainActivity
    // starts the startup choice and finishes itself.
    TestApp.storeLogin(stub.server.getBaseUrl(), "PROD", "mrossi", "demo123");
    TestApp.enableModules(true, "AP005");
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertNotNull(next);
    assertEquals(AppConfiguration.get().getStartupChoice().getActivityClass().getName(), next.getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  public static String logIn(Activity activity, String url, String user, String password) throws InterruptedException {
    return logIn(activity, url, user, password, false);
  }

  /** Fills the form, taps log in (or the demo, confirmed) and waits for the chain to end; returns the form's message. */
  private static String logIn(Activity activity, String url, String user, String password, boolean demo) throws InterruptedException {
    biometricsOffered = false;
    ((TextView) activity.findViewById(R.id.login_site_url)).setText(url);
    ((TextView) activity.findViewById(R.id.login_environment)).setText("PROD");
    ((TextView) activity.findViewById(R.id.login_username)).setText(user);
    ((TextView) activity.findViewById(R.id.login_password)).setText(password);
    // The demo button raises a confirmation dialog; the looper is idled so the dialog exists
    // before its positive button is tapped.
    if (demo) {
      activity.findViewById(R.id.login_demo_button).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    } else
      activity.findViewById(R.id.login_button).performClick();
    // The loop ends when the activity finishes after opening the next screen, when the form shows
    // a message, or after 60 seconds; the caller gets the message, empty when the login went
    // through.
    long end = System.currentTimeMillis() + 60000;
    while (!activity.isFinishing() && message(activity).isEmpty() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      // peek leaves the intent queued, so any activity other than the biometrics offer stays for
      // the test to read with getNextStartedActivity.
      Intent asked = shadowOf(activity).peekNextStartedActivity();
      if (asked != null && asked.getComponent().getClassName().equals(HREnableBiometricActivity.class.getName())) {
        // the first login offers biometrics: the user declines
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        biometricsOffered = true;
      }
      // The sleep gives the network and download threads time to answer between looper passes.
      Thread.sleep(20);
    }
    return message(activity);
  }

  /** The form's message; the form may be laid out anew, so the view is looked up each time. */
  private static String message(Activity activity) {
    return ((TextView) activity.findViewById(R.id.login_message)).getText().toString();
  }

  @Test
  public void loginFailuresShowTheirMessage() throws Exception {
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // An address where the stub server does not listen yields the wrong_services_url text.
    assertEquals(activity.getString(R.string.wrong_services_url), logIn(activity, "http://127.0.0.1:1/", "mrossi", "demo123"));

    ((TextView) activity.findViewById(R.id.login_message)).setText("");
    // The message was cleared just before, since logIn's loop stops on any non-empty message and
    // would return the first failure at once; a refused password must show some message and leave
    // the app neither logged in nor registered.
    String wrongPassword = logIn(activity, stub.server.getBaseUrl(), "mrossi", "nope");
    assertFalse(wrongPassword.isEmpty());
    assertFalse(ZPrefsContext.get().isLogged());
    assertFalse(HRPrefsContext.get().isRegistered());
  }

  @Test
  public void theSeedUserGetsThroughTheChain() throws Exception {
    // Licences are granted but no module is enabled by hand here.
    TestApp.enableModules(true);
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    logIn(activity, stub.server.getBaseUrl(), "mrossi", "demo123");

    assertTrue(ZPrefsContext.get().isLogged());
    assertTrue(HRPrefsContext.get().isRegistered());
    assertEquals("mrossi", stub.server.getDevice(ZPrefsContext.get().getDeviceId()).get("username"));
    assertEquals(4711, HRPrefsContext.get().getCustomerId());
    // The seed user's first login offers biometrics, which logIn declined.
    assertTrue(biometricsOffered);
    assertTrue(HRUser.getUserIdByName("mrossi", new errorInfo()) > 0);
    java.util.Map<String, Object> device = stub.server.getDevice(ZPrefsContext.get().getDeviceId());
    // The push token reaches the server after the login chain ends, so the test polls for it; the
    // expected token is "device:" followed by the device id.
    StubServerRule.waitFor(() -> device.get("notify_token") != null);
    assertEquals("the push token registered", "device:" + ZPrefsContext.get().getDeviceId(), device.get("notify_token"));
    // logIn consumed the biometrics intent, so the next started activity is the one the chain
    // opened.
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertNotNull("the startup choice was not opened", next);
    assertEquals(AppConfiguration.get().getStartupChoice().getActivityClass().getName(), next.getComponent().getClassName());
  }

  /** The startup downloads bring every module of the seed user its config, and the data it names, in the first session. */
  @Test
  public void theSeedUsersModulesLoadWhatTheStandInSentInTheFirstSession() throws Exception {
    TestApp.enableModules(true);
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    logIn(activity, stub.server.getBaseUrl(), "mrossi", "demo123");
    // The module codes of the first user in the seed file are the ones that must become available.
    JSONArray codes = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/hrserver/seed.json")), StandardCharsets.UTF_8))
        .getJSONArray("users").getJSONObject(0).getJSONArray("modules");
    IAppModel model = AppConfiguration.getModel();
    errorInfo err = new errorInfo();
    HREmpIdent me = new HREmpIdent("RDM", "000123");
    // True only once every listed module is available and four pieces of downloaded data are
    // stored: the EXPENSE city, a valid AP030 user config, an AP010 geofence for this employee and
    // at least one managed person.
    BooleanSupplier stored = () -> {
      for (int i = 0; i < codes.length(); i++)
        if (!model.getModule(codes.optString(i)).isAvailable()) return false;
      return ((HRModuleConfigHTR) model.getModule("EXPENSE").getModuleConfig()).getCityDescription() != null
          && model.getModule("AP030").getModuleConfig().checkValidUserConfig(err)
          && ((HRModuleConfigERM_Stamps) model.getModule("AP010").getModuleConfig()).hasPositionValidationGeoPoint(me)
          && !HRUserManagedEmployeesGTL.getManagedPersonsInfoGTL(HRAppBasket.get().getLoggedUser().getUserId(), HRDate.today(), err).isEmpty();
    };
    // Downloads go on after logIn returns, so the looper is pumped until all of that is stored or
    // 60 seconds pass; the assertions below then say what is missing.
    for (long end = System.currentTimeMillis() + 60000; !stored.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
      shadowOf(Looper.getMainLooper()).idle();

    for (int i = 0; i < codes.length(); i++)
      assertTrue(codes.getString(i), model.getModule(codes.getString(i)).isAvailable());
    HRModuleConfigGTL_GTL stamps = model.getModule("AP401").getModuleConfig();
    // The AP401 config must allow multi-stamp management, with quick multi-stamps enabled in its
    // company config.
    assertTrue(stamps.isMultiStampManager() && stamps.getCompanyConfigGTL().getMultiQuickEnabled());
    HRModuleConfigERM_Stamps erm = model.getModule("AP010").getModuleConfig();
    // The employee config for this identity must give geofence check behaviour 1.
    assertEquals(1, erm.getEmployeeConfig(me).getGeofenceCheckBehaviour());
    assertTrue("the geofences of the positions download", erm.hasPositionValidationGeoPoint(me));
    assertTrue("the health-check form of the check config download", model.getModule("AP030").getModuleConfig().checkValidUserConfig(err));
    assertEquals("Milano", ((HRModuleConfigHTR) model.getModule("EXPENSE").getModuleConfig()).getCityDescription());
    // Two stamp causes and one employee are expected after the downloads; the managed person's
    // full name is read with the activity as its context.
    assertEquals(2, SelectStampCauseActivity.getItemsListSTATIC(err).size());
    assertEquals(1, HRAppBasket.get().getEmployees().size());
    HRPersonInfo managed = HRUserManagedEmployeesGTL.getManagedPersonsInfoGTL(HRAppBasket.get().getLoggedUser().getUserId(), HRDate.today(), err).get(0);
    assertEquals("Paolo Verdi", managed.getSbjInfo().getFriendlyFullName(activity));
  }

  @Test
  public void withNoLicenceTheFormSaysWhy() throws Exception {
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // No licence is granted in this test, and the rule revoked earlier tests' grants, so the chain
    // has no choice to open.
    String message = logIn(activity, stub.server.getBaseUrl(), "mrossi", "demo123");
    // The form's message starts with the no-choice text and names the missing licences; nothing is
    // started and biometrics are not offered.
    assertTrue(message, message.startsWith(activity.getString(R.string.login_no_choice)));
    assertTrue(message, message.contains(activity.getString(R.string.login_check_licenses_missing)));
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertFalse("biometrics offered with no choice to open", biometricsOffered);
  }

  /** A device that reports no ANDROID_ID, as some emulators do, still has a device id to register with. */
  @Test
  public void aDeviceWithNoAndroidIdStillHasADeviceId() {
    // initialize set a fixed ANDROID_ID; clearing it checks that a device id is still produced.
    Settings.Secure.putString(stub.context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
    assertFalse(ZPrefsContext.get().getDeviceId().isEmpty());
  }

  @Test
  public void aConfirmedDemoLeadsOnThroughTheChain() throws Exception {
    TestApp.enableModules(true);
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The last argument takes the demo path: the demo button, then the dialog's positive button.
    logIn(activity, stub.server.getBaseUrl(), "mrossi", "demo123", true);

    assertTrue(ZPrefsContext.get().isInDemoMode());
    assertTrue(HRPrefsContext.get().isRegistered());
    // The changePassword feature stays disabled in demo mode, while the chain still registers the
    // device and opens the startup choice.
    assertFalse("kept out of demo mode", AppConfiguration.getModel().getFeature("changePassword").isEnabled());
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(AppConfiguration.get().getStartupChoice().getActivityClass().getName(), next.getComponent().getClassName());
  }

  @Test
  public void aDeepLinkOpensItsChoiceAfterTheLogin() throws Exception {
    TestApp.enableModules(true);
    // The link names a choice; the manifest must route it to MainActivity.
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hrworkflow://choice/myStampsReview"));
    assertEquals(MainActivity.class.getName(), stub.context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    Activity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
    logIn(activity, stub.server.getBaseUrl(), "mrossi", "demo123");
    Intent opened = shadowOf(activity).getNextStartedActivity();
    // After login the linked choice's screen opens rather than the startup choice.
    assertEquals(HRStampsReviewActivity.class.getName(), opened.getComponent().getClassName());

    // on My stamps, the drawer's Clock-in area row opens the dashboard, the screen the next start opens
    StubServerRule.waitFor(() -> AppConfiguration.getModel().getChoice("clockinDashboard").isEnabled());
    // The clockinDashboard choice is enabled only after downloads, so the test waited for it
    // before the stamps screen builds its drawer.
    Activity stamps = Robolectric.buildActivity(HRStampsReviewActivity.class, opened).setup().get();
    RecyclerView items = StampingTest.laidOut(stamps.findViewById(R.id.items_view));
    NavigationDrawerTest.rowWithText(items, stamps.getString(R.string.clockin_area)).performClick();
    // Only create is run on the dashboard built from the drawer row's intent; a fresh MainActivity
    // start is then expected to open that dashboard.
    Robolectric.buildActivity(ClockinDashboardActivity.class, shadowOf(stamps).getNextStartedActivity()).create();
    Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(ClockinDashboardActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void aStartWithBiometricsEnabledAsksThePromptBeforeOpening() {
    TestApp.storeLogin(stub.server.getBaseUrl(), "PROD", "mrossi", "demo123");
    TestApp.enableModules(true, "AP005");
    // Biometric authentication is enabled and saved with the site data, so the start must wait for
    // the prompt.
    ZPrefsContext.get().setBiometricAuthEnabled(true);
    ZPrefsContext.get().SaveSiteDataToSP();
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Nothing opens while the prompt is pending.
    assertNull(shadowOf(activity).getNextStartedActivity());

    // A successful prompt, delivered when the looper is idled, lets the startup choice open.
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(AppConfiguration.get().getStartupChoice().getActivityClass().getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void aRefusedStoredPasswordReturnsToTheLoginForm() throws Exception {
    // The stored password is one the server refuses, yet the stored login still makes MainActivity
    // start the startup choice directly.
    TestApp.storeLogin(stub.server.getBaseUrl(), "PROD", "mrossi", "changedMeanwhile");
    TestApp.enableModules(true, "AP005");
    Activity start = Robolectric.buildActivity(MainActivity.class).setup().get();
    // WorkspaceActivity is built from the intent MainActivity started; the test then waits until
    // the refused password clears the logged flag.
    Robolectric.buildActivity(WorkspaceActivity.class, shadowOf(start).getNextStartedActivity()).setup();
    StubServerRule.waitFor(() -> !ZPrefsContext.get().isLogged());
    // A new start with no login shows the password field again and opens nothing.
    Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertNotNull(again.findViewById(R.id.login_password));
    assertNull(shadowOf(again).getNextStartedActivity());
  }
}

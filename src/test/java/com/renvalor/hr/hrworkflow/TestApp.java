/*
 * Resets and seeds the app's process-wide state so each Robolectric test starts as a fresh
 * install. initialize clears singletons and static caches by reflection, fixes ANDROID_ID and
 * reads the assets' appmodel.json, and only then lets HRLauncherActivity build the stores.
 * storeLogin and enableModules then set up a logged user, licences, enabled modules and installed
 * web apps, with codes reading licence and web app codes from that model. revokeLicences undoes
 * the grants at the end of each test.
 */
package com.renvalor.hr.hrworkflow;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonobjects.os.OSInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadJob;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.appmodel.License;
import com.renvalor.hruilib.apps.activities.HRLauncherActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Test-only set-up: the stores that the launcher initialises, and the licences that only the HR
 * server may grant, granted here by the tests alone.
 */
public final class TestApp {

  private TestApp() {}

  /**
   * The parsed appmodel.json asset; codes reads it, so initialize must run before enableModules or
   * revokeLicences.
   */
  private static JSONObject model;
  private static Context context;

  /** As in a new process: the app's per-process stores start empty in every test. */
  private static void resetStores() {
    // Nulling each class's static instance field makes its next get() build a new one for the
    // current test's context.
    for (Class<?> store : new Class<?>[] {HRPrefsContext.class, ZPrefsContext.class, AppConfiguration.class, HRAppBasket.class}) {
      try {
        java.lang.reflect.Field instance = store.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    try {
      // Clears DownloadJob's processedAt map so jobs run in an earlier test do not count as
      // recently processed.
      java.lang.reflect.Field cache = DownloadJob.class.getDeclaredField("processedAt");
      cache.setAccessible(true);
      ((java.util.Map<?, ?>) cache.get(null)).clear();
      java.lang.reflect.Field uuid = OSInfo.class.getDeclaredField("uuid");
      uuid.setAccessible(true);
      uuid.set(null, null);
      // FileProvider keeps the paths of the files dir it first served, and each test has its own
      java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
      paths.setAccessible(true);
      ((java.util.Map<?, ?>) paths.get(null)).clear();
      for (String field : new String[] {"systemManager", "status"}) {
        java.lang.reflect.Field f = ConnectivityManager.class.getDeclaredField(field);
        f.setAccessible(true);
        // status goes back to STATUS_UNKNOWN and systemManager to null, so connectivity is looked
        // up afresh.
        f.set(ConnectivityManager.get(), field.equals("status") ? (Object) ConnectivityManager.STATUS_UNKNOWN : null);
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static void initialize(Context context) {
    TestApp.context = context;
    resetStores();
    // A fixed ANDROID_ID gives the same device id in every test.
    Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    try (InputStream in = context.getAssets().open("appmodel.json")) {
      // The \A delimiter matches only at the start of input, so next() returns the whole asset as
      // one token.
      model = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    // Runs after the reset and the model load, so the stores are built on this test's context.
    HRLauncherActivity.initializeStores(context);
  }

  public static void storeLogin(String url, String environment, String user, String password) {
    ZPrefsContext prefs = ZPrefsContext.get();
    prefs.setSiteUrl(url);
    prefs.setSiteEnvironment(environment);
    prefs.setSiteUsername(user);
    prefs.setSitePassword(password);
    prefs.SaveSiteDataToSP();
    prefs.setLogged(true);
  }

  /** Enables the modules for the user with every web app installed, and grants or revokes all licences. */
  public static void enableModules(boolean grantLicences, String... moduleCodes) {
    for (String code : codes("licenses", "licensecode")) {
      // Every licence code in the model is granted or revoked, whichever module codes are passed.
      if (grantLicences) License.grant(code); else License.revoke(code);
    }
    for (String code : moduleCodes) {
      IModule module = AppConfiguration.getModel().getModule(code);
      // Each named module is enabled for the current user and its user config loaded.
      module.setIsEnabledForCurrentUser(true);
      module.loadUserConfig();
    }
    SharedPreferences.Editor webApps = context.getSharedPreferences("webapps", Context.MODE_PRIVATE).edit();
    // Every web app in the model is stored as installed at version 1.0; for example code "X1"
    // gives relative path "x1".
    for (String code : codes("webapps", "webappcode"))
      webApps.putString(code, "{\"code\":\"" + code + "\",\"version\":\"1.0\",\"relative_path\":\"" + code.toLowerCase() + "\"}");
    // commit writes synchronously, so loadWebAppsFromPrefs reads the new entries.
    webApps.commit();
    HRPrefsContext.get().loadWebAppsFromPrefs();
    // Invalidated so availability is worked out again from the new licences, modules and web apps.
    AppConfiguration.getModel().invalidateStatus();
  }

  public static void revokeLicences() {
    for (String code : codes("licenses", "licensecode"))
      License.revoke(code);
  }

  private static String[] codes(String list, String key) {
    JSONArray items = model.optJSONArray(list);
    String[] codes = new String[items.length()];
    for (int i = 0; i < codes.length; i++)
      codes[i] = items.optJSONObject(i).optString(key);
    return codes;
  }
}

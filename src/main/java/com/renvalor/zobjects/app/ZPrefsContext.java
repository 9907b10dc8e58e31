package com.renvalor.zobjects.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.OSInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * App, site and user settings, kept in two SharedPreferences files: z_local (app and per-user
 * values) and z_site (the site data). The site data setters change memory only, SaveSiteDataToSP
 * stores them. Call initialize before anything else.
 */
public class ZPrefsContext {

  private static final String SP_FILENAME_LOCAL = "z_local";
  private static final String SP_FILENAME_SITE = "z_site";

  private static final String KEY_site_url = "site_url";
  private static final String KEY_site_environment = "site_environment";
  private static final String KEY_site_username = "site_username";
  private static final String KEY_site_password = "site_password";
  private static final String KEY_site_demo_mode = "demo_mode";
  private static final String KEY_site_biometric_auth = "biometric_auth_enabled";
  private static final String KEY_site_logged = "logged";
  private static final String KEY_site_sso_status = "sso_status";
  private static final String KEY_site_sso_registration_token = "sso_registration_token";
  private static final String KEY_local_write_log = "write_log";
  private static final String KEY_user_notify_token_registered = "notify_token_registered";

  // Where OSInfo stores the device UUID.
  private static final String DEVICE_ID_PREFS_FILE = "device_id.xml";
  private static final String DEVICE_ID_KEY = "device_id";

  /** Integer resource of the app package: 1 = ERM web services (the default), 2 = SELESTA. */
  private static final String APP_WS_TARGET_RESOURCE = "app_ws_target";

  private static ZPrefsContext instance;

  public static ZPrefsContext get() {
    if (instance == null)
      instance = new ZPrefsContext();

    return instance;
  }

  private Context appContext;
  private SharedPreferences sp_local;
  private SharedPreferences sp_site;

  private String siteUrl = "";
  private String siteEnvironment = "";
  private String siteUsername = "";
  private String sitePassword = "";
  private boolean demoMode = false;
  private boolean biometricAuthEnabled = false;

  private int appWsTarget = 1;
  private boolean tabletDevice = false;
  private String deviceId;
  private String appName = "";
  private IVersion appVersion;

  public void initialize(Context context) {
    Context app = context.getApplicationContext();
    this.appContext = app != null ? app : context;
    this.sp_local = appContext.getSharedPreferences(SP_FILENAME_LOCAL, Context.MODE_PRIVATE);
    this.sp_site = appContext.getSharedPreferences(SP_FILENAME_SITE, Context.MODE_PRIVATE);

    this.siteUrl = sp_site.getString(KEY_site_url, "");
    this.siteEnvironment = sp_site.getString(KEY_site_environment, "");
    this.siteUsername = sp_site.getString(KEY_site_username, "");
    this.sitePassword = sp_site.getString(KEY_site_password, "");
    this.demoMode = sp_site.getBoolean(KEY_site_demo_mode, false);
    this.biometricAuthEnabled = sp_site.getBoolean(KEY_site_biometric_auth, false);

    Resources res = appContext.getResources();
    int wsTargetId = res.getIdentifier(APP_WS_TARGET_RESOURCE, "integer", appContext.getPackageName());
    this.appWsTarget = wsTargetId != 0 ? res.getInteger(wsTargetId) : 1;
    this.tabletDevice = res.getConfiguration().smallestScreenWidthDp >= 600;
    this.appName = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
    this.appVersion = ZVersionUtils.getApplicationVersion(appContext);
  }

  public SharedPreferences getLocalPreferences() {
    return sp_local;
  }

  /**
   * Scopes a key to the current site, environment and user, e.g. "ENV@https://host/ERM/john.key".
   */
  public String getUserKey(String key) {
    return siteEnvironment + "@" + siteUrl + "/" + siteUsername.toLowerCase(Locale.ROOT) + "." + key;
  }

  //  site data

  public String getSiteUrl() {
    return siteUrl;
  }

  public void setSiteUrl(String siteUrl) {
    this.siteUrl = siteUrl != null ? siteUrl : "";
  }

  public String getSiteEnvironment() {
    return siteEnvironment;
  }

  public void setSiteEnvironment(String siteEnvironment) {
    this.siteEnvironment = siteEnvironment != null ? siteEnvironment : "";
  }

  public String getSiteUsername() {
    return siteUsername;
  }

  public void setSiteUsername(String siteUsername) {
    this.siteUsername = siteUsername != null ? siteUsername : "";
  }

  public String getSitePassword() {
    return sitePassword;
  }

  public void setSitePassword(String sitePassword) {
    this.sitePassword = sitePassword != null ? sitePassword : "";
  }

  public boolean isInDemoMode() {
    return demoMode;
  }

  public void setDemoMode(boolean demoMode) {
    this.demoMode = demoMode;
  }

  public boolean isBiometricAuthEnabled() {
    return biometricAuthEnabled;
  }

  public void setBiometricAuthEnabled(boolean biometricAuthEnabled) {
    this.biometricAuthEnabled = biometricAuthEnabled;
  }

  public void SaveSiteDataToSP() {
    sp_site.edit()
        .putString(KEY_site_url, siteUrl)
        .putString(KEY_site_environment, siteEnvironment)
        .putString(KEY_site_username, siteUsername)
        .putString(KEY_site_password, sitePassword)
        .putBoolean(KEY_site_demo_mode, demoMode)
        .putBoolean(KEY_site_biometric_auth, biometricAuthEnabled)
        .apply();
  }

  /** Whether a user has logged in to the site and not logged out; kept across runs. */
  public boolean isLogged() {
    return sp_site.getBoolean(KEY_site_logged, false);
  }

  /** Stored at once, unlike the site data. */
  public void setLogged(boolean logged) {
    sp_site.edit().putBoolean(KEY_site_logged, logged).apply();
  }

  public String getStatusSSO() {
    return sp_site.getString(KEY_site_sso_status, "");
  }

  public String getRegistrationTokenSSO() {
    return sp_site.getString(KEY_site_sso_registration_token, "");
  }

  /** True until the push token has been registered for the current user. */
  public boolean needNotifyTokenRegistration() {
    return !sp_local.getBoolean(getUserKey(KEY_user_notify_token_registered), false);
  }

  //  app and device

  public int getAppWsTarget() {
    return appWsTarget;
  }

  public boolean isTabletDevice() {
    return tabletDevice;
  }

  public boolean isWriteLog() {
    return sp_local.getBoolean(KEY_local_write_log, false);
  }

  /**
   * The device UUID that OSInfo computes once and stores.
   */
  public String getDeviceId() {
    if (deviceId == null) {
      new OSInfo().initialize(appContext);
      deviceId = appContext.getSharedPreferences(DEVICE_ID_PREFS_FILE, Context.MODE_PRIVATE).getString(DEVICE_ID_KEY, "");
    }
    return deviceId;
  }

  public String getAppName() {
    return appName;
  }

  public IVersion getAppVersion() {
    return appVersion;
  }

  //  files and paths

  public File getFilesDir() {
    return appContext.getFilesDir();
  }

  /**
   * Resolves a path against the site URL; an absolute URL is returned as it is.
   */
  public String resolvePath(String path) throws MalformedURLException {
    String base = siteUrl.endsWith("/") ? siteUrl : siteUrl + "/";
    return new URL(new URL(base), path).toString();
  }

  public File resolveCacheFileName(String fileName) {
    return new File(appContext.getCacheDir(), fileName);
  }

  /**
   * Writes the text as UTF-8, replacing the file. Returns false, after logging, if it cannot.
   */
  public boolean SaveStringToFile(String text, File file) {
    try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
      writer.write(text);
      return true;
    } catch (IOException e) {
      Logger.Log(e);
      return false;
    }
  }

  /** A file name is taken in the files dir. */
  public boolean SaveStringToFile(String text, String fileName) {
    return SaveStringToFile(text, new File(getFilesDir(), fileName));
  }
}

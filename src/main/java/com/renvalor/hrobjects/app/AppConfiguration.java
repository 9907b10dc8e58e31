/*
 * Loads the bundled app model from the assets JSON, overlays any status snapshot cached in the
 * app's cache directory, and marks the app whose code comes from the "app_code" string resource as
 * current. A lazily created singleton holds the model, and initialize must run before getModel,
 * the choice lookups or cacheCurrentStatus, which all read the model or the status file set there.
 * Menu lookups resolve deep links, the per-user last-used choice kept in local preferences, and a
 * startup choice picked by area and choice ordering. Static helpers write a diagnostic text report
 * and bundle it with the logger's files.
 */
package com.renvalor.hrobjects.app;

import android.content.Context;
import android.os.Build;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.LogManager;
import com.renvalor.commonobjects.os.FileUtils;
import com.renvalor.commonobjects.os.StreamUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRPostLoginInfoLog;
import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IAppModel;
import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrinterfaces.appmodel.IAreaChoice;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRPostLoginInfoLog;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.appmodel.AppModelParser;
import com.renvalor.platformapis.MessagingApis;
import com.renvalor.platformapis.interfaces.IMessagingApisInterface;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.ZVersionUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfiguration {

  /**
   * Read-only model definition shipped in the APK assets; the cache file below only holds the
   * mutable status layered on top of it.
   */
  private static final String APP_MODEL_FILE = "appmodel.json";
  private static final String APP_MODEL_CACHED_STATUS = "appmodelstatus.json";
  private static final String USER_LAST_ACTIVITY = "last_activity";

  private static AppConfiguration instance;

  private IAppModel appModel;
  private File cachedStatusFile;

  private AppConfiguration() {}

  public static AppConfiguration get() {
    if (instance == null)
      instance = new AppConfiguration();

    return instance;
  }

  public static IAppModel getModel() {
    return get().getAppModel();
  }

  public IAppModel getAppModel() {
    return appModel;
  }

  public boolean initialize(Context context) {
    String app_code_string_name = "app_code";
    // The resource is found by name at runtime, so the code comes from whichever module defines
    // "app_code"; if none does, getIdentifier returns 0 and getString throws
    // Resources.NotFoundException.
    int app_code_string_name_id = context.getResources().getIdentifier(app_code_string_name, "string", context.getPackageName());
    String app_code = context.getResources().getString(app_code_string_name_id);

    return initialize(context, app_code);
  }


  /**
   * Returns true only after the model is parsed and the current app is flagged; JSON or IO errors
   * are printed and give false, yet appModel may already hold the parsed model at that point.
   */
  public boolean initialize(Context context, String currentAppCode) {

    boolean retValue = false;

    try {
      InputStream modelStream = context.getAssets().open(APP_MODEL_FILE);
      this.appModel = AppModelParser.parse(new String(StreamUtils.readBytes(modelStream)));

      // The file reference is kept even when the file does not exist yet, so cacheCurrentStatus
      // can create it later.
      cachedStatusFile = new File(context.getCacheDir(), APP_MODEL_CACHED_STATUS);
      if (cachedStatusFile.exists()) {
        errorInfo err = new errorInfo();
        String cachedStatusData = FileUtils.loadFile(cachedStatusFile.getPath(), err);
        // A cache file that fails to load is ignored and the asset defaults stand, but a file
        // holding malformed JSON throws JSONException here and makes initialize return false.
        if (err.isAllOk()) {
          JSONObject statusObject = new JSONObject(cachedStatusData);
          this.appModel.restoreStatusObject(statusObject);
        }
      }

      IApp currentApp = appModel.getApp(currentAppCode);
      currentApp.setIsCurrentApp(true);

      retValue = true;
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return retValue;
  }

  /**
   * Overwrites the cache with the model's full status JSON; it relies on initialize having set
   * cachedStatusFile, and the text is encoded with the platform default charset.
   */
  public void cacheCurrentStatus() {
    JSONObject statusObject = appModel.getStatusObject();
    FileUtils.writeTextFile(new ByteArrayInputStream(statusObject.toString().getBytes()), cachedStatusFile, true);
  }

  public boolean hasLinkedMenuChoice(String deepLinkName) {
    return getLinkedMenuChoice(deepLinkName) != null;
  }

  public IChoice getLinkedMenuChoice(String deepLinkName) {
    // A null deep-link name short-circuits to null without querying the model.
    return deepLinkName != null ? appModel.getChoiceByDeepLinkName(deepLinkName) : null;
  }

  public IChoice getLastUsedMenuChoice() {
    // The preference key is scoped to the current user via getUserKey; with nothing saved, the
    // empty string is handed to getChoice.
    String last_activity_choice = ZPrefsContext.get().getLocalPreferences().getString(ZPrefsContext.get().getUserKey(USER_LAST_ACTIVITY), "");
    return appModel.getChoice(last_activity_choice);
  }

  public void saveLastUsedChoice(IChoice ch) {
    ZPrefsContext.get().getLocalPreferences().edit().putString(ZPrefsContext.get().getUserKey(USER_LAST_ACTIVITY), ch.getChoiceCode()).apply();
  }


  /**
   * Visits the current app's areas in ascending per-app order and returns the lowest-ordered
   * enabled choice of the first area that has any; returns null when no area has one. Both
   * TreeSets treat elements that compare equal as duplicates, so two areas or choices with the
   * same order keep only one.
   */
  public IChoice getStartupChoice() {

    IChoice choice = null;
    final IApp currentApp = appModel.getCurrentApp();
    TreeSet<IArea> appAreas = new TreeSet<IArea>(new Comparator<IArea>() {
      @Override
      public int compare(IArea area, IArea t1) {
        return area.getOrderForApp(currentApp) -  t1.getOrderForApp(currentApp);
      }
    });
    appAreas.addAll(currentApp.getAppAreas());
    for (IArea currentArea : appAreas) {
      TreeSet<IAreaChoice> choiceSet = new TreeSet<IAreaChoice>(new Comparator<IAreaChoice>() {
        @Override
        public int compare(IAreaChoice ac, IAreaChoice ac2) {
          int order = ac.getDefaultOrder();
          int order2 = ac2.getDefaultOrder();

          // A default area choice is shifted far below every normal order, e.g. default order 5
          // becomes 5 - 10000000 = -9999995, which sorts before a non-default choice of order 1.
          if (ac.isDefaultAreaChoice())
            order -= DASHBOARD_COMES_FIRST;

          if (ac2.isDefaultAreaChoice())
            order2 -= DASHBOARD_COMES_FIRST;

          return order - order2;
        }
      });
      choiceSet.addAll(currentArea.getEnabledAreaChoices());
      if (choiceSet.size() > 0) {
        String nextChoiceCode = choiceSet.first().getChoiceCode();
        choice = appModel.getChoice(nextChoiceCode);
        break;
      }
    }

    return choice;
  }

  private static final int DASHBOARD_COMES_FIRST = 10000000;

  /**
   * Builds a plain-text diagnostic report of device, app, site, messaging, SSO, authentication,
   * web-app and per-module status plus stored post-login logs, then writes it to a fixed file in
   * the files directory and returns that file. Reading getModel means AppConfiguration.initialize
   * must have run.
   */
  private static File getAuthenticationLogFile(Context context) {

    ZPrefsContext g = ZPrefsContext.get();
    StringBuilder sb = new StringBuilder();
    sb.append(HRDateTime.now().toISO8601());
    sb.append("\n\n");
    sb.append("device id: " + g.getDeviceId());
    sb.append("\n");
    sb.append("operating system: " + "Android");
    sb.append("\n");
    sb.append("version: " + Build.VERSION.RELEASE);
    sb.append("\n");
    sb.append("model: " + Build.MODEL);
    sb.append("\n\n");
    sb.append("app hr id: " + HRPrefsContext.get().getAppId());
    sb.append("\n");
    sb.append("app hr version: " + ZVersionUtils.getApplicationVersionStringHR(context, g.getAppVersion()));
    sb.append("\n\n");
    sb.append("app store name: " + g.getAppName());
    sb.append("\n");
    sb.append("app store build: " + g.getAppVersion().toString());
    sb.append("\n\n");
    sb.append("url: " + g.getSiteUrl());
    sb.append("\n");
    sb.append("environment: " + g.getSiteEnvironment());
    sb.append("\n");
    sb.append("username: " + g.getSiteUsername());
    sb.append("\n");
    sb.append("customer_id: " + HRPrefsContext.get().getCustomerId());
    sb.append("\n");
    sb.append("license_id: " + HRPrefsContext.get().getLicenseId());

    IMessagingApisInterface messagingInterface = MessagingApis.get().ensureApisInterface(context);
    if (messagingInterface != null) {
      sb.append("\n");
      sb.append("message service: " + messagingInterface.getServiceDescription());
    }

    // SSO status and registration token are added only when SSO is enabled.
    if (SSOManager.get().isSSOEnabled()) {
      sb.append("\n\n");
      sb.append("sso_status: " + g.getStatusSSO());
      sb.append("\n");
      sb.append("registration_token: " + g.getRegistrationTokenSSO());
    }

    sb.append("\n\n");
    sb.append("authentication status: " + HRAppBasket.get().getAuthStatus().toString());

    sb.append("\n");
    sb.append("\n");
    sb.append("web applications:");
    List<IWebApp> apps = HRPrefsContext.get().getWebAppsList();
    for (IWebApp app : apps) {
      sb.append("\n");
      sb.append(app.getAppCode() + "  " + app.getCurrentServerVersion() + "  " + "(" + app.getRelativePath() + ")");
    }

    sb.append("\n");
    sb.append("\n");
    sb.append("modules status:");
    sb.append("\n");
    for (final IModule m : getModel().getCurrentApp().getAppModules()) {
      errorInfo err = new errorInfo();
      // Called for its side effect of filling err, whose details are printed under the module
      // line; the ENABLED flag itself comes from isEnabled.
      m.isEnabledFullDiscover(err);
      sb.append("\n");
      sb.append(m.getModuleCode() + " - " + m.getModuleDescription(context) + " >> " + (m.isEnabled() ? "ENABLED" : "DISABLED"));
      sb.append("\n");
      sb.append(err.toString(context));
    }

    sb.append("\n\nlast logs:\n");
    {
      errorInfo retError = new errorInfo();
      // If the user id cannot be found, the "last logs" heading stays empty; otherwise each
      // section gets a 74-character '=' separator, and the first failing section stops the loop.
      int nUserId = HRUser.getUserIdByName(g.getSiteUsername(), retError);
      if (retError.isAllOk()) {
        for (int nSection : IHRPostLoginInfoLog.SECTION_LIST) {
          if (!retError.isAllOk())
            break;
          sb.append(StringUtilities.repeat(Character.valueOf('='), 74)).append("\n");
          List<IHRPostLoginInfoLog> list_logs = HRPostLoginInfoLog.list_logs(nUserId, nSection, retError);
          if (!retError.isAllOk())
            break;
          for (IHRPostLoginInfoLog item : list_logs) {
            sb.append(item.toString(context)).append("\n");
          }
        }
      }
    }

    // Fixed name, so each call overwrites the previous report.
    File logFile = new File(g.getFilesDir(), "modules-authorization.txt");
    g.SaveStringToFile(sb.toString(), logFile);

    return logFile;

  }

  /**
   * The freshly written report is always first; logger files are appended only when write-logging
   * is on and the logger returns a non-empty array.
   */
  public static List<File> getAllLogFiles(Context context) {

    List<File> logFiles = new ArrayList<>();

    logFiles.add(getAuthenticationLogFile(context));

    if (ZPrefsContext.get().isWriteLog()) {
      File[] floglist = LogManager.get().getAllLogFiles();
      if (floglist != null) {
        List<File> listloggers = Arrays.asList(floglist);
        if (listloggers.size() > 0) {
          logFiles.addAll(listloggers);
        }
      }
    }
    return logFiles;
  }
}

/*
 * Keeps HR portal settings (registration and lock flags, customer and license ids, terminal group,
 * logo URL, courses stamp policy, custom config values) in fields mirrored to four
 * SharedPreferences files. initialize loads the fields and must run after
 * AppConfiguration.initialize, because it pushes stored web-app JSON into the app model and takes
 * app_id from the current app. The Save methods update field and file together, while getters only
 * read the in-memory fields. Web-app state itself lives in the app model; this class restores it
 * and resolves servlet URLs from it, and a lazily built loader downloads and caches the logo.
 */
package com.renvalor.hrobjects.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvalor.commoninterfaces.images.IImgLoaderItem;
import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.images.AbsImgLoaderItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.R;
import com.renvalor.hrremotedatalib.HRdtoGetPortalInfo;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HRPrefsContext {

  /**
   * Each key in this file is a web-app code and its value that app's JSON description.
   */
  private static final String SP_FILENAME_WEBAPPS = "webapps";
  private static final String SP_FILENAME_HR_USER_LOCAL = "hr_user_local";			// hr_user_local.prefs
  private static final String SP_FILENAME_HR_INFO = "hr_info";					        // hr_info.prefs
  private static final String SP_FILENAME_HR_CUSTOM_VALUES = "hr_custom_config_values";	// hr_custom_config_values.prefs

  private static final String KEY_hr_user_local_STAMP_MULTI_LAST_SESSION = "stamp_multi_last_session";
  private static final String KEY_hr_info_dev_register_ok = "device_registered";
  private static final String KEY_hr_info_dev_locked = "device_locked";
  private static final String KEY_hr_info_webapps_ok = "webapps_list_downloaded";
  private static final String KEY_hr_info_terminal_group_id = "terminal_group_id";
  private static final String KEY_hr_info_customer_id = "customer_id";
  private static final String KEY_hr_info_license_id = "license_id";
  private static final String KEY_hr_courses_sessionPart_StampSequencePolicy = "hr_courses_sessionPart_stampSequencePolicy";
  private static final String KEY_hr_info_logo_url = "logo_url";
  private static final String KEY_hr_info_post_login_values_refresh_request = "post_login_values_refresh_request";

  private static final String KEY_app_id = "app.app_id";

  /**
   * Created on first get and shared by every caller.
   */
  private static HRPrefsContext instance;

  @Deprecated
  public static HRPrefsContext getInstance() {
    return HRPrefsContext.get();
  }
  public static HRPrefsContext get() {
    if (instance == null)
      instance = new HRPrefsContext();

    return instance;
  }

  private SharedPreferences sp_webapps = null;
  private SharedPreferences sp_hr_info = null;
  private SharedPreferences sp_hr_user_local = null;
  private SharedPreferences sp_hr_custom_values = null;

  private boolean hr_info_dev_register_ok = false;
  private boolean hr_info_dev_locked = false;
  private boolean hr_info_webapps_ok = false;
  private String hr_info_terminal_group_id = "";
  private int hr_info_customer_id = 0;
  private String hr_info_license_id = "";
  private String hr_info_logo_url = "";
  /**
   * 3 is both the default before anything is stored and the fallback SaveFromPortalInfo uses for
   * out-of-range policies.
   */
  private int hr_courses_sessionPart_stampSequencePolicy = 3;

  private String app_id;
  /**
   * String copies of every entry in the custom-values file; null until initialize runs.
   */
  private Map<String, String> customConfigValues;
  private IImgLoaderItem logoImgLoader;

//	 ===========================
//	 methods much used
//	 ===========================

  public List<IWebApp> getWebAppsList() {
    // Delegates to the app model and lists only the web apps it reports as enabled.
    return AppConfiguration.getModel().getEnabledWebApps();
  }

  public String getAppId() {
    return this.app_id;
  }

  public boolean isRegistered() {
    return this.hr_info_dev_register_ok;
  }
  public boolean isDeviceLocked() {
    return this.hr_info_dev_locked;
  }
  public String getTerminalGroupId() {
    return this.hr_info_terminal_group_id;
  }
  /**
   * Writes through sp_hr_info, so it requires initialize to have run first.
   */
  public void setTerminalGroupId(String terminalGroupId) {
    // in sp_hr_info
    this.hr_info_terminal_group_id = terminalGroupId;
    SharedPreferences.Editor editor = sp_hr_info.edit();
    editor.putString(KEY_hr_info_terminal_group_id, terminalGroupId);
    editor.apply();
  }
  public int getCustomerId() {
    return this.hr_info_customer_id;
  }
  public String getLicenseId() {
    return this.hr_info_license_id;
  }
  public boolean hasWebAppList() {
    return this.hr_info_webapps_ok;
  }


  public void initialize(Context context) {

    context.getPackageName();

    this.sp_webapps = context.getSharedPreferences(SP_FILENAME_WEBAPPS, Context.MODE_PRIVATE);
    this.sp_hr_info = context.getSharedPreferences(SP_FILENAME_HR_INFO, Context.MODE_PRIVATE);
    this.sp_hr_user_local = context.getSharedPreferences(SP_FILENAME_HR_USER_LOCAL, Context.MODE_PRIVATE);
    this.sp_hr_custom_values = context.getSharedPreferences(SP_FILENAME_HR_CUSTOM_VALUES, Context.MODE_PRIVATE);
    this.customConfigValues = new HashMap<String,String>();


    // load 'hr_info' values
    this.hr_info_dev_register_ok = sp_hr_info.getBoolean(KEY_hr_info_dev_register_ok, this.hr_info_dev_register_ok);
    this.hr_info_dev_locked = sp_hr_info.getBoolean(KEY_hr_info_dev_locked, this.hr_info_dev_locked);
    this.hr_info_webapps_ok = sp_hr_info.getBoolean(KEY_hr_info_webapps_ok, this.hr_info_webapps_ok);
    this.hr_info_terminal_group_id = sp_hr_info.getString(KEY_hr_info_terminal_group_id, this.hr_info_terminal_group_id);
    this.hr_courses_sessionPart_stampSequencePolicy = sp_hr_info.getInt(KEY_hr_courses_sessionPart_StampSequencePolicy, this.hr_courses_sessionPart_stampSequencePolicy);
    this.hr_info_logo_url = sp_hr_info.getString(KEY_hr_info_logo_url, this.hr_info_logo_url);
    this.hr_info_customer_id = sp_hr_info.getInt(KEY_hr_info_customer_id, this.hr_info_customer_id);
    this.hr_info_license_id = sp_hr_info.getString(KEY_hr_info_license_id, this.hr_info_license_id);

    // Restoring web apps needs the app model, hence AppConfiguration must be initialized first.
    this.loadWebAppsFromPrefs();

    // reading custom values
    Map<String, ?> allEntries = this.sp_hr_custom_values.getAll();
    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
      // toString turns non-string stored values, such as ints or booleans, into text.
      this.customConfigValues.put(entry.getKey(), entry.getValue().toString());
    }

    // save the app_id
    this.app_id = AppConfiguration.getModel().getCurrentApp().getHrAppId();
    // app_id is rewritten into the local preferences on every initialize.
    final SharedPreferences prefs = ZPrefsContext.get().getLocalPreferences();
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(KEY_app_id, this.app_id);
    editor.apply();
  }

  public boolean hasWebApp(HRWebApplication app) {
    return AppConfiguration.getModel().getWebApp(app.getCode()).isEnabled();
  }

  public IVersion getWebAppVersion(HRWebApplication app) {
    return AppConfiguration.getModel().getWebApp(app.getCode()).getCurrentServerVersion();
  }

  public boolean hasCustomValue(String key) {
    return this.customConfigValues.containsKey(key);
  }

  public String getCustomValue(String key) {
    return this.customConfigValues.get(key);
  }


  /**
   * Entries whose key matches no web app in the model are skipped; the rest receive their raw JSON
   * string.
   */
  public void loadWebAppsFromPrefs() {
    Map<String, ?> allEntries = this.sp_webapps.getAll();
    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
      IWebApp appItem = AppConfiguration.getModel().getWebApp(entry.getKey());
      if (appItem!=null)
        appItem.setWebAppInfo(entry.getValue().toString());
    }
  }

  /**
   * Registration is always recorded as successful; only the lock flag comes from the caller.
   */
  public void SaveFromRegisterDevice(boolean device_locked) {
    // write data on preferences and set global var
    this.hr_info_dev_register_ok = true;
    this.hr_info_dev_locked = device_locked;

    // save in sp_hr_info
    SharedPreferences.Editor editor = this.sp_hr_info.edit();
    editor.putBoolean(KEY_hr_info_dev_register_ok, this.hr_info_dev_register_ok);
    editor.putBoolean(KEY_hr_info_dev_locked, this.hr_info_dev_locked);
    editor.apply();	// apply or commit
  }

  /**
   * The file is cleared first, so apps missing from the new list disappear from it; invalid items
   * and those whose JSON conversion fails are skipped. The model is not updated here,
   * loadWebAppsFromPrefs applies the data.
   */
  public void SaveFederatedWebApps(List<HRdtoGetPortalInfo.WebAppItem> webAppList) {
    SharedPreferences.Editor editor = this.sp_webapps.edit();
    editor.clear();
    for (HRdtoGetPortalInfo.WebAppItem webAppItem : webAppList) {
      try {
        if (webAppItem.isValid()) {
          JSONObject jsonitem = webAppItem.toJSON();
          String jsonkey = webAppItem.code;
          String jsonvalue = jsonitem.toString();
          editor.putString(jsonkey, jsonvalue);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    editor.apply();
  }

  public void SaveFromPortalInfo(int customer_id, String license_id, int coursesStampSequencePolicy) {
    // write data on preferences and set global var
    this.hr_info_webapps_ok = true;
    this.hr_info_customer_id = customer_id;
    this.hr_info_license_id = license_id;
    // Normalises the policy to 0..3, e.g. -1 or 7 are stored as 3.
    switch (coursesStampSequencePolicy) {
      case 0:
        this.hr_courses_sessionPart_stampSequencePolicy = 0;
        break;
      case 1:
        this.hr_courses_sessionPart_stampSequencePolicy = 1;
        break;
      case 2:
        this.hr_courses_sessionPart_stampSequencePolicy = 2;
        break;
      default:
        this.hr_courses_sessionPart_stampSequencePolicy = 3;
        break;
    }


    // save in sp_hr_info
    SharedPreferences.Editor editor = this.sp_hr_info.edit();
    // The webapps flag marks that portal info has been received at least once.
    editor.putBoolean(KEY_hr_info_webapps_ok, this.hr_info_webapps_ok);
    editor.putInt(KEY_hr_info_customer_id, this.hr_info_customer_id);
    editor.putString(KEY_hr_info_license_id, this.hr_info_license_id);
    editor.putInt(KEY_hr_courses_sessionPart_StampSequencePolicy, this.hr_courses_sessionPart_stampSequencePolicy);
    editor.apply();	// apply or commit
  }

  public void SaveFromUserInfo(String logo_url) {
    // write data on preferences and set global var
    this.hr_info_logo_url = logo_url;

    // save in sp_hr_info
    SharedPreferences.Editor editor = this.sp_hr_info.edit();
    editor.putString(KEY_hr_info_logo_url, this.hr_info_logo_url);
    editor.apply();	// apply or commit
  }

  /**
   * The cached file is invalidated before the URL is cleared, because the loader derives the local
   * file name from the current URL; reversing the order would target the file for an empty URL.
   */
  public void resetLogo() {
    getLogoImgLoaderItem().invalidateFile();
    SaveFromUserInfo("");
  }

  /**
   * Merges rather than replaces: keys absent from customValues keep their old value in memory and
   * on disk, and a null map changes nothing.
   */
  public void SaveCustomValues(Map<String, String> customValues) {

    SharedPreferences.Editor editor = this.sp_hr_custom_values.edit();

    if (customValues != null) {
      for (Map.Entry<String,String> item : customValues.entrySet()) {
        this.customConfigValues.put(item.getKey(), item.getValue());
        editor.putString(item.getKey(), item.getValue());
      }
    }

    editor.apply();	// apply or commit
  }

  //  HR_USER_LOCAL.prefs  (KEY_hr_user_local_STAMP_MULTI_LAST_SESSION)
  //  HR_INFO.prefs  (KEY_hr_info_*)

  public JSONObjectExt getHR_USER_LOCAL_StampMultiLastSession() throws JSONException {
    // With nothing stored, the empty string is passed to JSONObjectExt.
    final String stampStatusMultiLocalData = this.sp_hr_user_local.getString(KEY_hr_user_local_STAMP_MULTI_LAST_SESSION, "");
    return new JSONObjectExt(stampStatusMultiLocalData);
  }

  public void setHR_USER_LOCAL_StampMultiLastSession(JSONObjectExt obj) {
    SharedPreferences.Editor editor = this.sp_hr_user_local.edit();
    editor.putString(KEY_hr_user_local_STAMP_MULTI_LAST_SESSION, obj.toString());
    editor.apply(); // commit or apply
  }

  /**
   * Clears the hr_info fields and the logo, then invalidates web-app status in the app model.
   */
  public void DeleteSiteRelatedData() {
    // we just call the reset functions
    resetHrInfoValues();
    resetWebAppsValues();
  }

  /**
   * Only the model's status is invalidated; the webapps preference file is left untouched.
   */
  private void resetWebAppsValues() {
    AppConfiguration.get().getAppModel().invalidateStatus();
  }

  /**
   * Courses policy and custom values are not reset here.
   */
  private void resetHrInfoValues() {
    this.hr_info_dev_register_ok = false;
    this.hr_info_dev_locked = false;
    this.hr_info_webapps_ok = false;
    this.hr_info_terminal_group_id = "";
    this.hr_info_customer_id = 0;
    this.hr_info_license_id = "";

    resetLogo();
  }

  public int getCoursesStampSequencePolicy() {
    return this.hr_courses_sessionPart_stampSequencePolicy;
  }

  /**
   * The anonymous loader reads hr_info_logo_url on every call, so it follows later
   * SaveFromUserInfo changes without being rebuilt.
   */
  public IImgLoaderItem getLogoImgLoaderItem() {
    if (this.logoImgLoader == null) {
      this.logoImgLoader = new AbsImgLoaderItem() {

        @Override
        public String getDownloadURL() {
          String pathToDownload = null;
          if (havePath()) {
            try {
              // resolvePath failures are logged and the method returns null.
              pathToDownload = ZPrefsContext.get().resolvePath(hr_info_logo_url);
            }
            catch (Exception ez) {
              Logger.Log(ez);
              ez.printStackTrace();
            }
          }
          return pathToDownload;
        }

        @Override
        public boolean existLocalFile() {
          boolean res = false;
          File localFile = this.getLocalFile();
          if (localFile != null)
            res = localFile.exists();

          return res;
        }

        @Override
        public File getLocalFile() {

          // Combines a CRC of the URL with its extension, so a changed URL maps to a different
          // cache file, e.g. a URL ending ".png" gives "hr_info_logo_url.<crc>.png".
          String fileName = String.format("hr_info_logo_url.%s.%s",
              StringUtilities.crc32Site(hr_info_logo_url),
              FilenameUtils.getExtension(hr_info_logo_url));

          return ZPrefsContext.get().resolveCacheFileName(fileName);
        }

        @Override
        public boolean havePath() {
          return !StringUtilities.isEmpty(hr_info_logo_url);
        }

        @Override
        public int getDefaultImage() {
          return 0;
        }

        @Override
        public String getErrorMessage(Context context) {
          return context.getString(R.string.img_loader__error__logo_img);
        }
      };
    }
    return this.logoImgLoader;
  }

  /**
   * Scans suitableApps in list order: reaching ERM ends the search with a null path, otherwise the
   * first app installed on the server with a non-blank relative path wins, and if neither happens
   * it throws listing every code. E.g. [A, ERM] with A installed at "x" gives "x", while [ERM, A]
   * gives null.
   */
  @Deprecated
  public String getWebappRelativePath(List<HRWebApplication> suitableApps) throws IllegalConditionException {
    boolean canExit = false;
    String relativePath = null;

    // check explicit ERM exclusion
    for (HRWebApplication hrw : suitableApps) {
      if (hrw == HRWebApplication.ERM) {
        relativePath = null;
        canExit = true;
        break;
      }
      else {
        // currently installed
        IWebApp f = AppConfiguration.getModel().getWebApp(hrw.getCode());
        if (f!= null && f.isInstalledOnServer()) {
          // The path is trimmed; an installed app with a blank path is skipped and the scan goes
          // on.
          relativePath = f.getRelativePath().trim();
          if (!StringUtilities.isEmpty(relativePath)) {
            canExit = true;
            break;
          }
        }
      }
    }

    if (!canExit) {
      List<String> work = new ArrayList<String>();
      for (HRWebApplication hrw : suitableApps) {
        work.add(hrw.getCode());
      }
      IllegalConditionException.throwNew("no suitable webapp (" + StringUtilities.join(",", work) + ")");
    }

    return relativePath;
  }

  @Deprecated
  public String getServletLocationUrl(String relativePath) throws MalformedURLException {
    String urlPortal = StringUtilities.AddTrailingDelimiter(ZPrefsContext.get().getSiteUrl());
    if (relativePath!=null) {
      URL baseURL = new URL(urlPortal + StringUtilities.AddTrailingDelimiter("servlet"));
      URL zServletUrl = new URL(baseURL, relativePath);
      urlPortal = StringUtilities.AddTrailingDelimiter(zServletUrl.toString());
    }
    return urlPortal;
  }

  public String getServletLocationUrl(List<HRWebApplication> suitableApps) throws IllegalConditionException, MalformedURLException {
    // A null path from the ERM case gives the bare site URL.
    return getServletLocationUrl(getWebappRelativePath(suitableApps));
  }

  public boolean getPostLoginValuesRefreshRequest() {
    // Defaults to true when never set, so a fresh install requests a refresh.
    return this.sp_hr_info.getBoolean(KEY_hr_info_post_login_values_refresh_request, true);
  }

  public void setPostLoginValuesRefreshRequest(boolean post_login_values_refresh_request) {
    this.sp_hr_info.edit()
        .putBoolean(KEY_hr_info_post_login_values_refresh_request, post_login_values_refresh_request)
        .apply();
  }

}

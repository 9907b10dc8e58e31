/*
 * Describes one web app of the app model. fromJSON reads only its code from the model.
 * setWebAppInfo later fills the server version and relative path from the server's reply and marks
 * the app installed. Both isEnabled and isEnabledFullDiscover depend only on that installed flag:
 * the first reads it through the cached status, and the second recomputes the status and writes
 * it. An entity that lists web apps in a ModelWebAppRelationsMap is enabled as soon as any one of
 * them is.
 */
package com.renvalor.hrobjects.appmodel;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.version.Version;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrobjects.R;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web application of the HR server. It is enabled once the server has reported it installed
 * (setWebAppInfo).
 */
public class WebApp extends CachedStatusEntity implements IWebApp, JSONDeserializable {

  public static final String ENTITY_DESCRIPTION = "Web application";

  private static final String WEBAPP_CODE = "webappcode";

  private String appCode;
  /**
   * Set only in setWebAppInfo and never cleared here, so a web app stays installed once the server
   * has reported it.
   */
  private boolean installedOnServer;
  private IVersion serverVersion;
  private String relativePath;


  @Override
  public boolean fromJSON(JSONObject jo) throws JSONException {
    appCode = jo.optString(WEBAPP_CODE, null);
    // Without a code the entry is rejected; nothing else is read from the model.
    return appCode != null;
  }

  @Override
  public String getAppCode() {
    return appCode;
  }

  @Override
  public IVersion getCurrentServerVersion() {
    return serverVersion;
  }

  @Override
  public String getRelativePath() {
    return relativePath;
  }

  /**
   * Reads {"code", "version", "relative_path"}. Text that is not JSON leaves the web app as it
   * was. The parents are invalidated only when the enabled state changes.
   */
  @Override
  public void setWebAppInfo(String json) {
    try {
      JSONObject jo = new JSONObject(json);
      // Missing keys do not make the read fail; only text that is not a JSON object returns early.
      serverVersion = new Version(jo.optString("version", ""));
      relativePath = jo.optString("relative_path", "");
      installedOnServer = true;
    } catch (JSONException e) {
      Logger.Log(e);
      return;
    }
    // A second report while already enabled refreshes the version and path but keeps the cached
    // status and leaves the parents alone.
    if (status != 1)
      invalidateStatus();
  }

  @Override
  public boolean isInstalledOnServer() {
    return installedOnServer;
  }

  @Override
  public boolean isEnabled() {
    return cachedStatus(() -> installedOnServer) == 1;
  }

  @Override
  public boolean isEnabledFullDiscover(errorInfo errors) {
    return isEnabledFullDiscover(CurrentDeviceContext.get(), CurrentBuildContext.get(), errors);
  }

  @Override
  public boolean isEnabledFullDiscover(IDeviceContext dc, IBuildContext bc, errorInfo errors) {
    // The device and build contexts are ignored here, and any cached status is overwritten.
    status = installedOnServer ? 1 : -1;
    if (!installedOnServer)
      errors.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.appmodel_webapp_not_installed, appCode));
    return installedOnServer;
  }

  @Override
  public String getCode() {
    return appCode;
  }

  @Override
  public String getEntityDescription() {
    return ENTITY_DESCRIPTION;
  }
}

package com.renvalor.hrobjects.appmodel;

import android.content.Context;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.ILicense;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IModuleLicense;
import com.renvalor.hrinterfaces.appmodel.IModuleModule;
import com.renvalor.hrinterfaces.appmodel.IModuleWebApp;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.appmodel.relations.ModelRelationsMap;
import com.renvalor.hrobjects.appmodel.relations.ModelWebAppRelationsMap;
import com.renvalor.zobjects.app.ZPrefsContext;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module whose enabled state is cached like Choice. It is enabled when the current app provides
 * it, the logged user has it, the build and device allow it, all its child modules and licences
 * are enabled and one of its web apps is installed on the server.
 */
public class Module extends CachedStatusEntity implements IModule, JSONDeserializable {

  public static final String ENTITY_DESCRIPTION = "Module";

  private static final String MODULE_CODE = "modulecode";
  private static final String MODULE_DESCRIPTION = "moduledescription";
  private static final String BIT = "bit";
  private static final String ANDROID_MIN_LEVEL = "androidminlevel";
  private static final String IOS_MIN_LEVEL = "iosminlevel";
  private static final String TABLET_ONLY = "tabletonly";
  private static final String PHONE_ONLY = "phoneonly";
  private static final String CONFIG_CLASS = "configclass";
  private static final String USER_STATUS_KEY = "module_enabled.";

  private String moduleCode;
  private String moduleDescription;
  private int bit;
  private int androidMinLevel;
  private int iosMinLevel;
  private boolean tabletOnly;
  private boolean phoneOnly;
  private String configClass;

  private boolean isEnabledForCurrentApp;
  private boolean isEnabledForCurrentUser;
  private volatile IHRModuleConfig moduleConfig;

  private ModelRelationsMap<IModule, IModuleModule> modules = new ModelRelationsMap<>();
  private ModelRelationsMap<IWebApp, IModuleWebApp> webApps = new ModelWebAppRelationsMap<>();
  private ModelRelationsMap<ILicense, IModuleLicense> licenses = new ModelRelationsMap<>();

  @Override
  public boolean fromJSON(JSONObject jo) throws JSONException {
    moduleCode = jo.optString(MODULE_CODE, null);
    moduleDescription = jo.optString(MODULE_DESCRIPTION, null);
    bit = jo.optInt(BIT, 0);
    androidMinLevel = jo.optInt(ANDROID_MIN_LEVEL, 0);
    iosMinLevel = jo.optInt(IOS_MIN_LEVEL, 0);
    tabletOnly = jo.optBoolean(TABLET_ONLY, false);
    phoneOnly = jo.optBoolean(PHONE_ONLY, false);
    configClass = jo.optString(CONFIG_CLASS, null);
    return moduleCode != null && moduleDescription != null;
  }

  @Override
  public String getModuleCode() {
    return moduleCode;
  }

  @Override
  public String getModuleDescription() {
    return moduleDescription;
  }

  /**
   * The localized description of HRMobile, or the model's one for a code it does not know.
   */
  @Override
  public String getModuleDescription(Context context) {
    String description = HRMobile.getMobileModuleDescription(moduleCode, context);
    return description.isEmpty() ? moduleDescription : description;
  }

  /**
   * The bit of the module in the modules mask of the HR server.
   */
  @Override
  public int getBit() {
    return bit;
  }

  @Override
  public boolean hasConfig() {
    return configClass != null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends IHRModuleConfig> T getModuleConfig() {
    return (T) moduleConfig;
  }

  /**
   * The status does not depend on the configuration, so only the parents are invalidated.
   */
  @Override
  public void setModuleConfig(IHRModuleConfig config) {
    moduleConfig = config;
    if (config != null)
      config.setModule(this);
    for (IModelEntity parent : parents)
      parent.invalidateStatus();
  }

  /**
   * Replaces the configuration with a new object of the configclass of the model, filled for the
   * logged user; a class missing from the build, or a config that fails to load, leaves none.
   */
  @Override
  // one load at a time: a load that read the tables before a processor stored them must not end
  // after the load that the processor starts, or the older config would stay
  public synchronized void loadUserConfig() {
    if (!hasConfig())
      return;
    IHRModuleConfig config = null;
    try {
      config = (IHRModuleConfig) Class.forName(configClass).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | ClassCastException e) {
      Logger.Log(e);
    }
    if (config != null) {
      HRAppBasket basket = HRAppBasket.get();
      HRSubject subject = basket.getLoggedSubject();
      errorInfo err = new errorInfo();
      config.setModule(this);
      config.initialize(basket.getLoggedUser(), StringUtilities.isEmpty(subject.getSubjectId()) ? null : subject, basket.getEmployees(), err);
      if (!config.isLoadedConfigOk())
        config = null;
    }
    setModuleConfig(config);
  }

  /**
   * Reads the per-user flag that setIsEnabledForCurrentUser stores.
   */
  @Override
  public void loadUserStatus() {
    setIsEnabledForCurrentUser(ZPrefsContext.get().getLocalPreferences().getBoolean(ZPrefsContext.get().getUserKey(USER_STATUS_KEY + moduleCode), false));
  }

  @Override
  public void setIsEnabledForCurrentUser(boolean enabled) {
    if (enabled == isEnabledForCurrentUser)
      return;
    isEnabledForCurrentUser = enabled;
    ZPrefsContext.get().getLocalPreferences().edit().putBoolean(ZPrefsContext.get().getUserKey(USER_STATUS_KEY + moduleCode), enabled).apply();
    invalidateStatus();
  }

  /**
   * Unlike Choice, this does not invalidate: the app is chosen once at start, right after the
   * cached status is restored.
   */
  @Override
  public void setIsEnabledForCurrentApp(boolean enabled) {
    isEnabledForCurrentApp = enabled;
  }

  @Override
  public boolean isProvidedByCurrentApp() {
    return isEnabledForCurrentApp;
  }

  @Override
  public boolean isEnabled() {
    return cachedStatus(() -> isEnabledForCurrentApp && isEnabledForCurrentUser
        && ContextValidator.get().checkDeviceBuildContext(this)
        && modules.checkRelationsAgainstParent(this)
        && webApps.checkRelationsAgainstParent(this)
        && licenses.checkRelationsAgainstParent(this)) == 1;
  }

  @Override
  public boolean isAvailable() {
    return isEnabled() && (!hasConfig() || moduleConfig != null);
  }

  @Override
  public boolean isEnabledFullDiscover(errorInfo errors) {
    return isEnabledFullDiscover(CurrentDeviceContext.get(), CurrentBuildContext.get(), errors);
  }

  /**
   * Always re-evaluates and overwrites status; stops at the first failing step.
   */
  @Override
  public boolean isEnabledFullDiscover(IDeviceContext dc, IBuildContext bc, errorInfo errors) {
    boolean ok = check(isEnabledForCurrentApp, R.string.appmodel_module_not_provided, errors)
        && check(isEnabledForCurrentUser, R.string.appmodel_module_not_enabled_for_user, errors)
        && ContextValidator.get().checkDeviceBuildContext(this, dc, bc, errors)
        && modules.checkRelationsAgainstParentFullDiscover(this, "Module", dc, bc, errors)
        && webApps.checkRelationsAgainstParentFullDiscover(this, "WebApp", dc, bc, errors)
        && licenses.checkRelationsAgainstParentFullDiscover(this, "License", dc, bc, errors);
    status = ok ? 1 : -1;
    return ok;
  }

  private boolean check(boolean ok, int messageId, errorInfo errors) {
    if (!ok)
      errors.addError(new errorItem().setNativeErrorMessageIdWithParams(messageId, moduleCode));
    return ok;
  }

  @Override
  public void addChildModule(IModule child, IModuleModule assoc) {
    modules.put(child, assoc);
  }

  @Override
  public void addWebApp(IWebApp webApp, IModuleWebApp assoc) {
    webApps.put(webApp, assoc);
  }

  @Override
  public void addLicense(ILicense license, IModuleLicense assoc) {
    licenses.put(license, assoc);
  }

  /**
   * The first of its web apps that is installed on the server.
   */
  @Override
  public IWebApp getDeliveringWebApp() {
    for (IWebApp webApp : webApps.keySet())
      if (webApp.isEnabled())
        return webApp;
    return null;
  }

  @Override
  public boolean hasDeliveringWebApp() {
    return getDeliveringWebApp() != null;
  }

  @Override
  public String getCode() {
    return moduleCode;
  }

  @Override
  public String getType() {
    return getClass().getSimpleName();
  }

  @Override
  public String getEntityDescription() {
    return ENTITY_DESCRIPTION;
  }

  @Override
  public int getAndroidMinLevel() {
    return androidMinLevel;
  }

  @Override
  public int getIOSMinLevel() {
    return iosMinLevel;
  }

  @Override
  public boolean isTabletOnly() {
    return tabletOnly;
  }

  @Override
  public boolean isPhoneOnly() {
    return phoneOnly;
  }
}

package com.renvalor.hrinterfaces.appmodel;

import android.content.Context;

import com.renvalor.hrinterfaces.IHRModuleConfig;

/**
 * A licensed module of the HR server (see HRMobile.Module), with the configuration of the logged user.
 */
public interface IModule extends IModelEntity, IContextDependentEntity {

  String getModuleCode();

  String getModuleDescription();

  String getModuleDescription(Context context);

  int getBit();

  boolean hasConfig();

  <T extends IHRModuleConfig> T getModuleConfig();

  void setModuleConfig(IHRModuleConfig config);

  /**
   * Creates the configuration object of the module for the logged user.
   */
  void loadUserConfig();

  /**
   * Reads back whether the module is enabled for the logged user, as last set.
   */
  void loadUserStatus();

  void setIsEnabledForCurrentUser(boolean enabled);

  void setIsEnabledForCurrentApp(boolean enabled);

  boolean isProvidedByCurrentApp();

  /**
   * Enabled, and its configuration created when it has one.
   */
  boolean isAvailable();

  void addChildModule(IModule child, IModuleModule moduleModule);

  void addWebApp(IWebApp webApp, IModuleWebApp moduleWebApp);

  void addLicense(ILicense license, IModuleLicense moduleLicense);

  boolean hasDeliveringWebApp();

  IWebApp getDeliveringWebApp();
}

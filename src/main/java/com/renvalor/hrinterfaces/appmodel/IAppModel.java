package com.renvalor.hrinterfaces.appmodel;

import java.util.List;

import org.json.JSONObject;

/**
 * The app model: apps, areas, choices, modules, features and web apps, looked up by code.
 */
public interface IAppModel {

  IApp getApp(String appCode);

  IApp getCurrentApp();

  /**
   * Null for an unknown code.
   */
  IChoice getChoice(String choiceCode);

  IChoice getChoiceByDeepLinkName(String deepLinkName);

  /**
   * Never null: an unknown code gives a module that is never enabled.
   */
  IModule getModule(String moduleCode);

  IFeature getFeature(String featureCode);

  IWebApp getWebApp(String webAppCode);

  List<IWebApp> getEnabledWebApps();

  /**
   * The cached statuses of the entities, as getStatusObject gave them.
   */
  void restoreStatusObject(JSONObject statusObject);

  JSONObject getStatusObject();

  void invalidateStatus();
}

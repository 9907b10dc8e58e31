/*
 * Holds the entities of the parsed model in insertion-ordered maps keyed by code and answers
 * lookups by code. It also saves or restores the cached statuses as one JSON object. The maps are
 * package-private so that AppModelParser, in the same package, can fill them. After parsing, the
 * status methods pass each entity its saved status or read the current one back.
 */
package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IAppModel;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IFeature;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrobjects.appmodel.customentities.UnknownModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The parsed app model (see AppModelParser), with every entity kept by code in the order of the
 * JSON. The status object holds the cached status of the choices, features, modules and web apps:
 * {"choices": {code: status}, "features": {…}, "modules": {…}, "webapps": {…}}. Licences are not
 * cached (see License).
 */
public class AppModel implements IAppModel {

  final Map<String, App> apps = new LinkedHashMap<>();
  final Map<String, Area> areas = new LinkedHashMap<>();
  final Map<String, Choice> choices = new LinkedHashMap<>();
  final Map<String, Module> modules = new LinkedHashMap<>();
  final Map<String, Feature> features = new LinkedHashMap<>();
  final Map<String, WebApp> webApps = new LinkedHashMap<>();
  final Map<String, License> licenses = new LinkedHashMap<>();

  @Override
  public IApp getApp(String appCode) {
    return apps.get(appCode);
  }

  @Override
  public IApp getCurrentApp() {
    // Scans the apps in JSON order and returns the first one flagged as current; returns null when
    // setIsCurrentApp has marked none.
    for (App app : apps.values())
      if (app.isCurrentApp())
        return app;
    return null;
  }

  @Override
  public IChoice getChoice(String choiceCode) {
    return choices.get(choiceCode);
  }

  /**
   * Null for a name no choice has.
   */
  @Override
  public IChoice getChoiceByDeepLinkName(String deepLinkName) {
    // Choices with an empty deep-link name are skipped, so an empty argument never matches.
    for (Choice choice : choices.values())
      if (!choice.getDeepLinkName().isEmpty() && choice.getDeepLinkName().equals(deepLinkName))
        return choice;
    return null;
  }

  @Override
  public IModule getModule(String moduleCode) {
    IModule module = modules.get(moduleCode);
    // Unlike the other lookups, a code missing from the model gives whatever UnknownModule.get
    // returns for it instead of null.
    return module != null ? module : UnknownModule.get(moduleCode);
  }

  @Override
  public IFeature getFeature(String featureCode) {
    return features.get(featureCode);
  }

  @Override
  public IWebApp getWebApp(String webAppCode) {
    return webApps.get(webAppCode);
  }

  @Override
  public List<IWebApp> getEnabledWebApps() {
    List<IWebApp> enabled = new ArrayList<>();
    // Each call evaluates isEnabled on every web app and builds a new list in model order.
    for (WebApp webApp : webApps.values())
      if (webApp.isEnabled())
        enabled.add(webApp);
    return enabled;
  }

  /**
   * Codes the model does not know are skipped.
   */
  @Override
  public void restoreStatusObject(JSONObject statusObject) {
    // Each section is optional and the four are independent, so their order does not matter.
    restore(statusObject.optJSONObject("choices"), choices);
    restore(statusObject.optJSONObject("features"), features);
    restore(statusObject.optJSONObject("modules"), modules);
    restore(statusObject.optJSONObject("webapps"), webApps);
  }

  private static void restore(JSONObject statuses, Map<String, ? extends IModelEntity> entities) {
    // A section that is missing or is not an object leaves that kind of entity untouched.
    if (statuses == null)
      return;
    for (Iterator<String> codes = statuses.keys(); codes.hasNext(); ) {
      String code = codes.next();
      IModelEntity entity = entities.get(code);
      if (entity != null)
        entity.restoreStatus(statuses.optInt(code));
    }
  }

  @Override
  public JSONObject getStatusObject() {
    Map<String, Object> status = new LinkedHashMap<>();
    status.put("choices", statusOf(choices));
    status.put("features", statusOf(features));
    status.put("modules", statusOf(modules));
    status.put("webapps", statusOf(webApps));
    return new JSONObject(status);
  }

  private static JSONObject statusOf(Map<String, ? extends IModelEntity> entities) {
    Map<String, Integer> statuses = new LinkedHashMap<>();
    // Builds {code: getStatus()} for one kind of entity, walking the map in model order.
    for (Map.Entry<String, ? extends IModelEntity> entry : entities.entrySet())
      statuses.put(entry.getKey(), entry.getValue().getStatus());
    return new JSONObject(statuses);
  }

  /**
   * Clears every cached status; each choice notifies its observers.
   */
  @Override
  public void invalidateStatus() {
    // Web apps, modules and features are reset with restoreStatus(0), which sets each status
    // directly instead of going through invalidateStatus. The choices are handled after them by
    // their own invalidateStatus.
    for (Map<String, ? extends IModelEntity> entities : Arrays.asList(webApps, modules, features))
      for (IModelEntity entity : entities.values())
        entity.restoreStatus(0);
    for (Choice choice : choices.values())
      choice.invalidateStatus();
  }
}

/*
 * Turns the appmodel JSON text into an AppModel in three passes. The first pass creates every
 * licence, web app, module, feature and choice and stores each by code, so the second pass can
 * link them whatever order they appear in. The second pass walks the same items again and attaches
 * child modules, web apps, licences, modules, features and activity classes. The last pass builds
 * areas from choices, and apps from areas, modules and choice orders. Any unknown code, missing
 * required key or rejected entity aborts the whole parse with JSONException.
 */
package com.renvalor.hrobjects.appmodel;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.hrinterfaces.appmodel.IAppModel;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrobjects.appmodel.relations.ModelRelation;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the app model from the JSON of the asset appmodel.json:
 * <pre>
 * {"licenses": [{"licensecode"}],
 *  "webapps":  [{"webappcode"}],
 *  "modules":  [{Module keys, "modules": [child module codes], "webapps": [codes], "licenses": [codes]}],
 *  "features": [{Feature keys, "modules": [codes], "webapps": [codes], "licenses": [codes]}],
 *  "choices":  [{Choice keys, "activityclass": class name, "modules": [codes], "features": [codes]}],
 *  "areas":    [{"areacode", "choices": [{"choicecode", "defaultorder", "default"}]}],
 *  "apps":     [{"appcode", "hrappid", "areas": [{"areacode", "order"}], "modules": [codes],
 *                "choiceorders": {choice code: order}}]}
 * </pre>
 * A code that names no entity of the model, or an entity without its code, is an error.
 */
public class AppModelParser {

  public static IAppModel parse(String json) throws JSONException {
    JSONObject jo = new JSONObject(json);
    AppModel model = new AppModel();

    // The order of these five loops does not matter, since nothing is linked until all of them
    // have run.
    for (JSONObject item : items(jo, "licenses"))
      read(item, new License(), model.licenses);
    for (JSONObject item : items(jo, "webapps"))
      read(item, new WebApp(), model.webApps);
    for (JSONObject item : items(jo, "modules"))
      read(item, new Module(), model.modules);
    for (JSONObject item : items(jo, "features"))
      read(item, new Feature(), model.features);
    for (JSONObject item : items(jo, "choices"))
      read(item, new Choice(), model.choices);

    for (JSONObject item : items(jo, "modules")) {
      // Fetches the entity the first pass stored under this item's code rather than creating
      // another.
      Module module = model.modules.get(item.getString("modulecode"));
      for (String code : codes(item, "modules"))
        module.addChildModule(link(model.modules, code, module), new ModelRelation());
      for (String code : codes(item, "webapps"))
        module.addWebApp(link(model.webApps, code, module), new ModelRelation());
      for (String code : codes(item, "licenses"))
        module.addLicense(link(model.licenses, code, module), new ModelRelation());
    }
    for (JSONObject item : items(jo, "features")) {
      Feature feature = model.features.get(item.getString("featurecode"));
      for (String code : codes(item, "modules"))
        feature.addModule(link(model.modules, code, feature), new ModelRelation());
      for (String code : codes(item, "webapps"))
        feature.addWebApp(link(model.webApps, code, feature), new ModelRelation());
      for (String code : codes(item, "licenses"))
        feature.addLicense(link(model.licenses, code, feature), new ModelRelation());
    }
    for (JSONObject item : items(jo, "choices")) {
      Choice choice = model.choices.get(item.getString("choicecode"));
      for (String code : codes(item, "modules"))
        choice.addModule(link(model.modules, code, choice), new ModelRelation());
      for (String code : codes(item, "features"))
        choice.addFeature(link(model.features, code, choice), new ModelRelation());
      // A missing activityclass, or one naming a class absent from the build, leaves the choice
      // with a null activity class.
      choice.setActivityClass(activityClass(item.optString("activityclass", null)));
    }

    // Areas come after the choices they list, and apps after the areas, because need throws for
    // any code not yet stored.
    for (JSONObject item : items(jo, "areas")) {
      Area area = new Area(item.getString("areacode"));
      for (JSONObject ac : items(item, "choices")) {
        Choice choice = need(model.choices, ac.getString("choicecode"));
        boolean isDefault = ac.optBoolean("default", false);
        // The flag is only ever set, never cleared, so a choice marked default in any area stays a
        // default choice.
        if (isDefault)
          choice.setIsDefaultChoice(true);
        // defaultorder falls back to 0 when absent.
        area.addAreaChoice(new AreaChoice(choice, ac.optInt("defaultorder", 0), isDefault));
      }
      model.areas.put(area.getAreaCode(), area);
    }

    for (JSONObject item : items(jo, "apps")) {
      App app = new App(item.getString("appcode"), item.getString("hrappid"));
      for (JSONObject aa : items(item, "areas"))
        app.addArea(need(model.areas, aa.getString("areacode")), aa.getInt("order"));
      for (String code : codes(item, "modules"))
        app.addModule(need(model.modules, code));
      JSONObject orders = item.optJSONObject("choiceorders");
      // names() is null for an empty object, and a missing choiceorders gives null too. Both
      // become an empty array, so orders.getInt is reached only when orders is non-null.
      for (String code : codes(orders != null ? orders.names() : null))
        app.setChoiceOrder(need(model.choices, code).getChoiceCode(), orders.getInt(code));
      model.apps.put(app.getAppCode(), app);
    }

    return model;
  }

  private static <T extends IModelEntity & JSONDeserializable> void read(JSONObject item, T entity, Map<String, T> entities) throws JSONException {
    // fromJSON reports false for an item it cannot read, for example a licence item without
    // licensecode, and that becomes a JSONException naming the item.
    if (!entity.fromJSON(item))
      throw new JSONException("app model entity without code or description: " + item);
    entities.put(entity.getCode(), entity);
  }

  private static <T> T need(Map<String, T> entities, String code) throws JSONException {
    T entity = entities.get(code);
    if (entity == null)
      throw new JSONException("unknown app model code " + code);
    return entity;
  }

  /**
   * The entity of the code, with parent added to the entities that depend on it.
   */
  private static <T extends IModelEntity> T link(Map<String, T> entities, String code, IModelEntity parent) throws JSONException {
    T entity = need(entities, code);
    // Recording the dependent as a parent lets invalidateStatus on this entity, such as a licence
    // being granted, reach the dependent.
    entity.addParent(parent);
    return entity;
  }

  /**
   * Null when the class is not in the build.
   */
  private static Class<?> activityClass(String className) {
    try {
      // Class.forName also initializes the class it finds.
      return className != null ? Class.forName(className) : null;
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  private static JSONObject[] items(JSONObject jo, String key) throws JSONException {
    // optJSONArray gives null for a missing key or a non-array value, which yields an empty array;
    // an element that is not an object throws.
    JSONArray array = jo.optJSONArray(key);
    JSONObject[] items = new JSONObject[array != null ? array.length() : 0];
    for (int i = 0; i < items.length; i++)
      items[i] = array.getJSONObject(i);
    return items;
  }

  private static String[] codes(JSONObject jo, String key) throws JSONException {
    return codes(jo.optJSONArray(key));
  }

  private static String[] codes(JSONArray array) throws JSONException {
    String[] codes = new String[array != null ? array.length() : 0];
    for (int i = 0; i < codes.length; i++)
      codes[i] = array.getString(i);
    return codes;
  }
}

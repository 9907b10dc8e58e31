package com.renvalor.hrremotedatalib;

import com.google.protobuf.Struct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Portal info download payload: customer and licence ids, the courses stamp sequence policy, the
 * web apps installed on the server and the custom configuration values.
 */
public class HRdtoGetPortalInfo {

  /**
   * A web app installed on the server. toJSON gives the record kept per web app code in the
   * webapps prefs: {"code", "version", "relative_path"}.
   */
  public static class WebAppItem {
    public String code = "";
    public String version = "";
    public String relative_path = "";

    public boolean isValid() {
      return code != null && !code.trim().isEmpty();
    }

    public JSONObject toJSON() throws JSONException {
      return new JSONObject()
          .put("code", code)
          .put("version", version)
          .put("relative_path", relative_path);
    }
  }

  public int customer_id = 0;
  public String license_id = "";
  public int courses_stamp_sequence_policy = 3;
  public ArrayList<WebAppItem> webapps = new ArrayList<>();
  public HashMap<String, String> custom_values = new HashMap<>();
  /** Codes of the licences the server grants. */
  public ArrayList<String> licenses = new ArrayList<>();

  /**
   * Reads the ERM portal info response: {"customer_id", "license_id",
   * "courses_stamp_sequence_policy", "webapps": [{"code", "version", "relative_path"}],
   * "custom_values": {name: value}, "licenses": [code or {"licensecode"}]}. Absent values keep
   * their defaults.
   */
  public void setJson(JSONObject json) throws JSONException {
    customer_id = json.optInt("customer_id", customer_id);
    license_id = json.optString("license_id", license_id);
    courses_stamp_sequence_policy = json.optInt("courses_stamp_sequence_policy", courses_stamp_sequence_policy);

    webapps.clear();
    JSONArray apps = json.optJSONArray("webapps");
    for (int i = 0; apps != null && i < apps.length(); i++) {
      JSONObject app = apps.getJSONObject(i);
      WebAppItem item = new WebAppItem();
      item.code = app.optString("code", "");
      item.version = app.optString("version", "");
      item.relative_path = app.optString("relative_path", "");
      webapps.add(item);
    }

    licenses.clear();
    JSONArray granted = json.optJSONArray("licenses");
    for (int i = 0; granted != null && i < granted.length(); i++) {
      Object item = granted.get(i);
      licenses.add(item instanceof JSONObject ? ((JSONObject) item).getString("licensecode") : String.valueOf(item));
    }

    custom_values.clear();
    JSONObject values = json.optJSONObject("custom_values");
    if (values != null) {
      for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
        String key = keys.next();
        custom_values.put(key, values.getString(key));
      }
    }
  }

  /** The SELESTA reply: the same values in a protobuf Struct. */
  public void setProtobuf(Struct struct) {
    try {
      setJson(SELESTAwsBase.toJson(struct));
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }
}

package com.renvalor.commoninterfaces.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONDeserializable {
  /** Loads the object from the JSON; false when the JSON does not describe a valid object. */
  boolean fromJSON(JSONObject jo) throws JSONException;
}

/*
 * Objects that write themselves out as a JSONObject, such as IGeoPoint.
 */
package com.renvalor.commoninterfaces.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONSerializable {
  JSONObject toJSON() throws JSONException;
}

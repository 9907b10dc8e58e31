package com.renvalor.hrremotedatalib;

import com.google.protobuf.Struct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register device download payload: {"device_locked", "terminal_group_id"}.
 */
public class HRdtoRegisterDevice {
  public boolean device_locked;
  public String terminal_group_id = "";

  public void setJson(JSONObject json) throws JSONException {
    device_locked = json.getBoolean("device_locked");
    terminal_group_id = json.optString("terminal_group_id", terminal_group_id);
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

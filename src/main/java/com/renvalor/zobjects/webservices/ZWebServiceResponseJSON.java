package com.renvalor.zobjects.webservices;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON reply of a "Z" web service: the (optionally "zip:" compressed) text of the envelope
 * {"result":"OK"|"KO","error_code":"..","error_description":"..","payload":{..}}.
 */
public class ZWebServiceResponseJSON extends ZWebServiceResponse {
  private JSONObject envelope = new JSONObject();

  public ZWebServiceResponseJSON decode(String rawResponse) throws Exception {
    setRawResponse(rawResponse);
    envelope = new JSONObject(decodeAsString());
    return this;
  }

  /** The reply's data; a KO reply has none and throws. */
  public JSONObject getPayload() throws JSONException {
    return envelope.getJSONObject("payload");
  }

  @Override
  public boolean KO() {
    return !"OK".equals(envelope.optString("result"));
  }

  @Override
  public String getErrorCodeString() {
    return envelope.optString("error_code");
  }

  @Override
  public String getErrorDescription() {
    return envelope.optString("error_description");
  }

  @Override
  String getDumpFileExtension() {
    return ".json";
  }

  @Override
  public String toString() {
    return envelope.toString();
  }
}

/*
 * Base of the SELESTA calls: each subclass names an operation and a credentials injector, the
 * constructor fills the field map once with the credentials and the device id, and call() posts it
 * form-encoded to the site URL plus "selesta/" plus the operation. The reply is a protobuf Struct;
 * toJson turns it into org.json values so the dto classes read it with their JSON code.
 */
package com.renvalor.hrremotedatalib;

import com.google.protobuf.Struct;
import com.google.protobuf.Value;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.commonwslib.ProtobufRESTfulWebService;
import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * A SELESTA (web-service target 2) call: a REST POST of the same form parameters as the HR portal
 * services to <site>/selesta/<operation>; the reply is a protobuf Struct with the same values as
 * the portal's JSON payload.
 */
public abstract class SELESTAwsBase extends ProtobufRESTfulWebService<Struct> {

  interface Api {
    @FormUrlEncoded
    @POST("{operation}")
    Call<Struct> call(@Path("operation") String operation, @FieldMap Map<String, String> fields);
  }

  private final String operation;
  /**
   * LinkedHashMap keeps the fields in injection order: the credentials first, then pDEVICEID.
   */
  private final Map<String, String> fields = new LinkedHashMap<>();

  SELESTAwsBase(String operation, IParameterInjector credentials) {
    this.operation = operation;
    credentials.injectParameters(fields);
    // The device id is read from the prefs now, at construction, not when the call runs.
    StringParameterInjector.get("pDEVICEID", ZPrefsContext.get().getDeviceId()).injectParameters(fields);
  }

  @Override
  protected String getBaseUrl() {
    return StringUtilities.AddTrailingDelimiter(ZPrefsContext.get().getSiteUrl()) + "selesta/";
  }

  @Override
  protected void call() throws Exception {
    ws_response = getRetrofit().create(Api.class).call(operation, fields).execute();
  }

  /** Credentials are sent with every call: nothing to refresh. */
  @Override
  protected boolean refreshAuthentication(errorInfo result_error) {
    return false;
  }

  public static JSONObject toJson(Struct struct) throws JSONException {
    JSONObject result = new JSONObject();
    for (Map.Entry<String, Value> field : struct.getFieldsMap().entrySet())
      result.put(field.getKey(), toJson(field.getValue()));
    return result;
  }

  private static Object toJson(Value value) throws JSONException {
    switch (value.getKindCase()) {
      case STRUCT_VALUE:
        return toJson(value.getStructValue());
      case LIST_VALUE:
        JSONArray array = new JSONArray();
        for (Value item : value.getListValue().getValuesList())
          array.put(toJson(item));
        return array;
      case NUMBER_VALUE:
        double d = value.getNumberValue();
        // Struct numbers are doubles; a whole value under 1e15 in magnitude becomes a long so
        // getInt and optInt read it exactly, e.g. 42.0 gives 42L while 2.5 stays a double.
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
      case STRING_VALUE:
        return value.getStringValue();
      case BOOL_VALUE:
        return value.getBoolValue();
      default:
        // NULL_VALUE and an unset kind both map to JSONObject.NULL.
        return JSONObject.NULL;
    }
  }
}

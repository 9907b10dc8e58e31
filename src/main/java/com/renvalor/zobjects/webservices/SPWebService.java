/*
 * ExecuteService is the entry point: it checks the base URL through BuildService, collects the
 * parameters from the injectors in the order they were added, posts them and reads the reply.
 * Every exception goes through one catch that turns it into an errorItem, updates the connectivity
 * status and hands the error to AuthenticationManager. Set the base URL before executing;
 * httpErrorCode keeps the status of the last call.
 */
package com.renvalor.zobjects.webservices;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.authentication.AuthenticationManager;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonobjects.os.StreamUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.commonwslib.WebServiceErrorHandling;
import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;
import com.renvalor.zinterfaces.webservices.IParameterInjectable;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.transport.HttpResponseException;

/**
 * Transport of the servlet web services: an HTTP POST of the injected parameters, form-encoded,
 * to baseUrl + service name; the reply text comes back. A status other than 200 is an
 * HttpResponseException, except a 500 whose body is {"faultcode":..,"faultstring":..}: that is a
 * server fault (SoapFault). Both are classified by WebServiceErrorHandling.
 */
public class SPWebService implements IParameterInjectable {
  /** Server fault codes: credentials refused, and password login disabled by SSO. */
  public static final int FAULT_WRONG_CREDENTIALS = 1001;
  /**
   * Compared with the error number that QualifyException takes from a SoapFault, to pick the two
   * specific error types.
   */
  public static final int FAULT_SSO_ENABLED = 1002;

  /**
   * Up to 15 s to connect and 60 s to wait between reads of the reply.
   */
  private static final int CONNECT_TIMEOUT_MSEC = 15000;
  private static final int READ_TIMEOUT_MSEC = 60000;

  private final String serviceName;
  private final List<IParameterInjector> injectors = new ArrayList<>();
  private String baseUrl;
  private int httpErrorCode;
  protected boolean serviceBuilt;

  public SPWebService(String serviceName) {
    this.serviceName = serviceName;
  }

  public void setBaseUrl(String baseUrl) {
    // The trailing delimiter is added here, so ExecuteService can join baseUrl and serviceName by
    // plain concatenation.
    this.baseUrl = StringUtilities.AddTrailingDelimiter(baseUrl);
  }

  /**
   * Called by ExecuteService on each call, so a missing base URL ends as an error in errorInfo
   * instead of a thrown exception.
   */
  public void BuildService() throws Exception {
    if (StringUtilities.isEmpty(baseUrl))
      IllegalConditionException.throwNew("no base url for " + serviceName);
    serviceBuilt = true;
  }

  @Override
  public IParameterInjectable addParameterInjector(IParameterInjector injector) {
    injectors.add(injector);
    return this;
  }

  /** The HTTP status of the last call (0 when no answer came). */
  public int getHttpErrorCode() {
    return httpErrorCode;
  }

  /** Returns the reply text, or null after adding the failure to the error. */
  public String ExecuteService(errorInfo error) {
    // Stays true until the output stream is obtained; QualifyException uses it to tell a failure
    // to reach the server from a later one.
    boolean connecting = true;
    // Reset so a failure before any answer reports 0, not the previous call's status.
    httpErrorCode = 0;
    try {
      BuildService();
      // LinkedHashMap keeps injector order in the form body; a tag injected twice keeps its first
      // position but its last value.
      Map<String, String> parameters = new LinkedHashMap<>();
      for (IParameterInjector injector : injectors)
        injector.injectParameters(parameters);
      StringBuilder form = new StringBuilder();
      // Keys and values are URL-encoded as UTF-8 and the pairs joined with '&', e.g. a="x y",
      // b="1" gives "a=x+y&b=1".
      for (Map.Entry<String, String> p : parameters.entrySet())
        form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getKey(), "UTF-8"))
            .append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
      byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);

      HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + serviceName).openConnection();
      try {
        conn.setConnectTimeout(CONNECT_TIMEOUT_MSEC);
        conn.setReadTimeout(READ_TIMEOUT_MSEC);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The fixed length becomes the Content-Length, so exactly body.length bytes must be
        // written.
        conn.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = conn.getOutputStream()) {
          connecting = false;
          out.write(body);
        }
        httpErrorCode = conn.getResponseCode();
        // For 400 and above the body comes from the error stream, which can be null; the text is
        // then "".
        InputStream in = httpErrorCode < 400 ? conn.getInputStream() : conn.getErrorStream();
        String text = in != null ? new String(StreamUtils.readBytes(in), StandardCharsets.UTF_8) : "";
        // Only a 500 whose body starts with "{" and has a faultcode becomes a SoapFault; a body
        // that is not valid JSON throws JSONException, which the catch qualifies like any other
        // failure.
        if (httpErrorCode == 500 && text.startsWith("{")) {
          JSONObject fault = new JSONObject(text);
          if (fault.has("faultcode"))
            throw new SoapFault(fault.getString("faultcode"), fault.optString("faultstring"));
        }
        // Every status other than 200, including other 2xx and 3xx, is reported as an HTTP error.
        if (httpErrorCode != 200)
          throw new HttpResponseException(conn.getResponseMessage(), httpErrorCode);
        ConnectivityManager.get().setStatus(ConnectivityManager.STATUS_ONLINE);
        return text;
      } finally {
        // Runs after both the return and any throw, so the connection is released either way.
        conn.disconnect();
      }
    } catch (Exception e) {
      errorItem item = WebServiceErrorHandling.QualifyException(e, connecting);
      // Overrides the type for the two known fault numbers, so callers can tell refused
      // credentials and SSO-only login from other faults.
      if (e instanceof SoapFault && item.getErrorNumber() == FAULT_WRONG_CREDENTIALS)
        item.setErrorType(IErrorItem.errorType.WebService_WrongCredentials);
      else if (e instanceof SoapFault && item.getErrorNumber() == FAULT_SSO_ENABLED)
        item.setErrorType(IErrorItem.errorType.WebService_SSO_enabled);
      // The status comes from the classified item, so only errors that can mean no connection
      // switch to offline.
      ConnectivityManager.get().setStatus(item.canCauseOfflineStatus() ? ConnectivityManager.STATUS_OFFLINE : ConnectivityManager.STATUS_ONLINE);
      error.addError(item);
      // Runs after the item is added, so the check sees the whole errorInfo, including errors
      // added before this call.
      AuthenticationManager.get().check(error);
      return null;
    }
  }
}

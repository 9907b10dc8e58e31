/*
 * Base class for Retrofit web service calls. It holds the authentication system, optional connect
 * and read timeouts, a redirect flag, and the last raw and decoded responses. Subclasses supply
 * getBaseUrl and call(). Every getRetrofit call builds a new OkHttp client and Retrofit instance
 * from the current fields, so setters only affect builds made after them.
 */
package com.renvalor.commonwslib;

import com.google.protobuf.ExtensionRegistryLite;
import com.renvalor.commoninterfaces.authentication.IAuthenticationSystem;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;

public abstract class RESTfulWebService<T>
{
  protected IAuthenticationSystem authenticationSystem;
  protected T response;
  protected Response<T> ws_response;
  /**
   * Null means the setting was never set, and getClientBuilder then leaves the OkHttp default in
   * place.
   */
  private Integer connect_timeout_msec = null;
  private Integer read_timeout_msec = null;
  private Boolean allow_redirect = null;

  public void setAuthenticationSystem(IAuthenticationSystem _authenticationSystem)
  {
    authenticationSystem = _authenticationSystem;
  }

  public void setConnectTimeout (int _connect_timeout_msec)
  {
    connect_timeout_msec = _connect_timeout_msec;
  }

  public void setReadTimeout (int _read_timeout_msec)
  {
    read_timeout_msec = _read_timeout_msec;
  }

  public void setAllowRedirect (boolean _allow_redirect)
  {
    allow_redirect = _allow_redirect;
  }

  public T getResponse()
  {
    return response;
  }

  /**
   * Each optional setting is applied only when its setter has run, so a new service uses OkHttp's
   * own timeouts and redirect behaviour.
   */
  protected OkHttpClient.Builder getClientBuilder ()
  {
    OkHttpClient.Builder result = new OkHttpClient.Builder();
    if (connect_timeout_msec != null)
      result.connectTimeout(connect_timeout_msec, TimeUnit.MILLISECONDS);
    if (read_timeout_msec != null)
      result.readTimeout(read_timeout_msec, TimeUnit.MILLISECONDS);
    if (allow_redirect != null)
      result.followRedirects(allow_redirect);
    return result;
  }

  protected Retrofit.Builder getRetrofitBuilder ()
  {
    OkHttpClient.Builder client_builder = getClientBuilder();
    Retrofit.Builder result = new Retrofit.Builder();
    // Retrofit tries converter factories in order they were added. The protobuf converter comes
    // first and claims protobuf message types, and Gson handles any other type.
    return result
      .baseUrl (getBaseUrl())
      .client (client_builder.build())
      .addConverterFactory(ProtoConverterFactory.createWithRegistry(ExtensionRegistryLite.getEmptyRegistry()))
      .addConverterFactory(GsonConverterFactory.create());
  }

  /**
   * Nothing is cached, so every call gets a fresh client and connection pool built from the
   * current settings.
   */
  protected Retrofit getRetrofit ()
  {
    return getRetrofitBuilder().build();
  }

  protected abstract String getBaseUrl ();

  protected abstract void call () throws Exception;

  /**
   * This passes in_connection_phase as false, so a SocketTimeoutException here becomes an
   * execution timeout that does not mark the device offline.
   */
  public static void QualifyWebServiceException (Exception e, errorInfo result_error)
  {
    result_error.addError (WebServiceErrorHandling.QualifyException(e, false));
  }
}

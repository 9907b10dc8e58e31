/*
 * Runs a REST call whose body is a protobuf message, making up to three attempts and updating
 * connectivity status after each one. A subclass's call() fills ws_response, checkExecute reads
 * the body into response, and any exception is turned into an error item in result_error. When an
 * attempt fails, refreshAuthentication decides whether another attempt is made. After the loop the
 * collected errors are always passed to AuthenticationManager.
 */
package com.renvalor.commonwslib;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.authentication.AuthenticationManager;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonobjects.string.StringUtilities;

import org.ksoap2.transport.HttpResponseException;

public abstract class ProtobufRESTfulWebService<T extends GeneratedMessageV3> extends RESTfulWebService<T>
{
  private static final int MAX_EXECUTE_ATTEMPTS = 3;

  public void execute (errorInfo result_error)
  {
    for (int execute_counter=0; execute_counter < MAX_EXECUTE_ATTEMPTS; execute_counter++)
    {
      try
      {
        call ();
        // A subclass can override checkExecute to return false, which leaves the loop before the
        // status update and the refresh. The base version always returns true, so it never does.
        if (! checkExecute(result_error)) break;
      }
      catch (Exception e)
      {
        QualifyWebServiceException(e, result_error);
      }
      // This runs after every attempt, successful or not. It sets 1 when the collected errors can
      // cause offline status and 3 otherwise.
      ConnectivityManager.get().setStatus(result_error.canCauseOfflineStatus() ? 1 : 3);
      if (result_error.isAllOk()) break;
      // Only a successful authentication refresh earns another attempt. result_error is not
      // cleared between attempts.
      if (refreshAuthentication(result_error)) continue;
      else break;
    }
    AuthenticationManager.get().check(result_error);
  }

  protected boolean checkExecute (errorInfo result_error) throws Exception
  {
    // A 401 is thrown so that execute's catch classifies it through QualifyWebServiceException as
    // an authentication error. Other non-200 codes are added as errors, but the body is still read
    // below.
    if (ws_response.code() != 200)
    {
      if (ws_response.code() == 401)
        throw new HttpResponseException(401);
      else
        result_error.addError(new errorItem(StringUtilities.formatError(ws_response.code(), ws_response.message())));
    }
    // result is a protobuf
    response = ws_response.body();
    // The cast requires T to be a protobuf message. Retrofit's body() is null for unsuccessful
    // responses, so the dump hook can receive null.
    LogProtobufDump((GeneratedMessageV3)response);
    return true;
  }

  /**
   * A hook that does nothing here; subclasses override it to log the decoded message.
   */
  protected void LogProtobufDump (@SuppressWarnings("unused") GeneratedMessageV3 _response) {} // per overrides especifici

  protected abstract boolean refreshAuthentication(errorInfo result_error);
}

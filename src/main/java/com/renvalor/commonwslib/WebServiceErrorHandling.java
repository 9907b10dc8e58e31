/*
 * Classifies exceptions from SOAP or HTTP calls into errorItem fields: error type, error number,
 * whether a retry makes sense, and whether the failure suggests the device is offline.
 * QualifyResponse turns a non-200 OkHttp response into an HttpResponseException so that it goes
 * through the same classification. The instanceof chain takes the first matching branch, so the
 * order of the checks decides which category a subclassed exception lands in.
 */
package com.renvalor.commonwslib;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorItem;

import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Response;

import org.ksoap2.SoapFault;
import org.ksoap2.transport.HttpResponseException;

public class WebServiceErrorHandling
{
  /**
   * Only status 200 passes; any other code, including other 2xx codes, is thrown with the status
   * message.
   */
  public static void QualifyResponse (Response response) throws Exception
  {
    if (response.code() != 200)
      throw new HttpResponseException (response.message(), response.code());
  }

  public static errorItem QualifyException (Exception e, boolean in_connection_phase)
  {
    // Fields that no branch below sets keep whatever the errorItem constructor derives from the
    // exception.
    errorItem result = new errorItem (e);
    if (e instanceof SoapFault)
    {
      try {
        // A fault code that is not a plain integer, such as a qualified name like soap:Server,
        // leaves the error number unchanged.
        result.setErrorNumber (Integer.parseInt(((SoapFault)e).faultcode));
      } catch (NumberFormatException nf_e) { }
      result.setNativeErrorMessage (((SoapFault)e).faultstring);
      result.setErrorType(IErrorItem.errorType.WebService_ServerFault);
    }
    else if (e instanceof UnknownHostException)
    {
      result.setErrorType(IErrorItem.errorType.WebService_NameResolutionError);
      result.setCanRetry(true);
      result.setCauseOfflineStatus(true);
    }
    else if (e instanceof ConnectException)
    {
      // ConnectException is a subclass of SocketException, so this branch must come before the
      // socket/protocol branch for a refused connection to be counted as offline.
      result.setErrorType(IErrorItem.errorType.WebService_ConnectionError);
      result.setCanRetry(true);
      result.setCauseOfflineStatus(true);
    }
    else if (e instanceof ProtocolException || e instanceof SocketException)
    {
      result.setErrorType(IErrorItem.errorType.WebService_ConnectionProtocolException);
      // Protocol and socket failures are retryable but do not mark the device offline.
      result.setCanRetry(true);
    }
    else if (e instanceof SocketTimeoutException)
    {
      // The caller says whether the timeout happened while connecting (treated as offline) or
      // while waiting for the response (retryable, not offline).
      if (in_connection_phase)
      {
        result.setErrorType(IErrorItem.errorType.WebService_ConnectionError);
        result.setCanRetry(true);
        result.setCauseOfflineStatus(true);
      }
      else
      {
        result.setErrorType(IErrorItem.errorType.WebService_ExecutionTimeout);
        result.setCanRetry(true);
        result.setCauseOfflineStatus(false);
      }
    }
    else if (e instanceof SSLHandshakeException)
    {
      result.setErrorType(IErrorItem.errorType.WebService_SSLCertificateChainNotValid);
      // A certificate chain failure is not retryable but still marks the device offline.
      result.setCauseOfflineStatus(true);
    }
    else if (e instanceof HttpResponseException)
    {
      // The type starts as the generic transport error and is refined by the range tests below.
      // For example, 401 becomes ClientSide and then AuthRequired, and 503 becomes ServerSide,
      // retryable and offline. A code outside 300–599 keeps the generic type.
      result.setErrorNumber(((HttpResponseException) e).getStatusCode());
      result.setErrorType(IErrorItem.errorType.WebService_TransportProtocolError);
      if (result.getErrorNumber()>=300 && result.getErrorNumber()<=399)
      {
        result.setErrorType(IErrorItem.errorType.WebService_TransportProtocolError_Redirection);
        // In the 3xx range only 307 is retryable.
        if (result.getErrorNumber()==307)
        {
          result.setCanRetry(true);
        }
      }
      if (result.getErrorNumber()>=400 && result.getErrorNumber()<=499)
      {
        result.setErrorType(IErrorItem.errorType.WebService_TransportProtocolError_ClientSide);
        // In the 4xx range only 408 (request timeout) is retryable.
        if (result.getErrorNumber()==408)
        {
          result.setCanRetry(true);
        }
        else if (result.getErrorNumber()==401)
        {
          result.setErrorType(IErrorItem.errorType.WebService_TransportProtocolError_AuthRequired);
        }
      }
      if (result.getErrorNumber()>=500 && result.getErrorNumber()<=599)
      {
        result.setErrorType(IErrorItem.errorType.WebService_TransportProtocolError_ServerSide);
        if (result.getErrorNumber()==503)
        {
          result.setCanRetry(true);
          result.setCauseOfflineStatus(true);
        }
        // 504 is retryable but, unlike 503, does not mark the device offline.
        if (result.getErrorNumber()==504)
        {
          result.setCanRetry(true);
        }
      }
    }
    return result;
  }


}

/*
 * Describes one error, warning or information message: a category from errorType, a number, and
 * message text resolved through a Context.
 */
package com.renvalor.commoninterfaces.error;

import android.content.Context;

/**
 * A single error, warning or information message.
 */
public interface IErrorItem {
  /**
   * AuthenticationManager.check treats WebService_TransportProtocolError_AuthRequired and
   * WebService_WrongCredentials as refused credentials and marks the user as logged out.
   */
  enum errorType {
    Generic,
    Validation,
    Logical,
    Exception,
    WebService_ServerFault,
    WebService_NameResolutionError,
    WebService_ConnectionError,
    WebService_ConnectionProtocolException,
    WebService_ExecutionTimeout,
    WebService_SSLCertificateChainNotValid,
    WebService_TransportProtocolError,
    WebService_TransportProtocolError_Redirection,
    WebService_TransportProtocolError_ClientSide,
    WebService_TransportProtocolError_AuthRequired,
    WebService_TransportProtocolError_ServerSide,
    WebService_WrongCredentials,
    WebService_SSO_enabled,
    DeviceLocked,
    MustChangePassword
  }

  errorType getErrorType();

  int getErrorNumber();

  String getNativeErrorMessage(Context context);
}

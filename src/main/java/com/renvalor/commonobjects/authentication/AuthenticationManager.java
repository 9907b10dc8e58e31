package com.renvalor.commonobjects.authentication;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Reacts to the outcome of an authenticated call: when the server refused the credentials, the
 * stored login is dropped, so the app asks the user to log in again.
 */
public class AuthenticationManager {
  private static AuthenticationManager instance;

  public static synchronized AuthenticationManager get() {
    if (instance == null)
      instance = new AuthenticationManager();
    return instance;
  }

  public void check(errorInfo result) {
    if (result.hasErrorType(IErrorItem.errorType.WebService_TransportProtocolError_AuthRequired)
        || result.hasErrorType(IErrorItem.errorType.WebService_WrongCredentials)) {
      ZPrefsContext.get().setLogged(false);
    }
  }
}

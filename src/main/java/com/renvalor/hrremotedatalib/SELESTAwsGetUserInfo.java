package com.renvalor.hrremotedatalib;

import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.hrobjects.ws.HRWebServiceClient;
import com.renvalor.zobjects.app.ZPrefsContext;

/** SELESTA info of the named user, with the site password and environment. */
public class SELESTAwsGetUserInfo extends SELESTAwsBase {

  public SELESTAwsGetUserInfo(String username) {
    super("userinfo", HRWebServiceClient.credentialsInjector(
        new UserCredentials(username, ZPrefsContext.get().getSitePassword(), ZPrefsContext.get().getSiteEnvironment())));
  }
}

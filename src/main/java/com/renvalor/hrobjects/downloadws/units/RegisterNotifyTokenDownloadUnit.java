/*
 * Makes one call to the usws_fwbmonotifytoken service, sending the token given to the constructor.
 * On success it sets a flag in the local preferences under a key scoped to the logged user. The
 * work happens in do_work, with no jobs configured and no processor named. The client is an
 * anonymous HRWebServiceClient that decodes the answer as JSON.
 */
package com.renvalor.hrobjects.downloadws.units;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.webservices.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRWebServiceClient;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Registers the push-messaging token of this device for the logged user on the HR portal. Once
 * the portal accepts it, ZPrefsContext.needNotifyTokenRegistration turns false for the user.
 */
public class RegisterNotifyTokenDownloadUnit extends HRBaseDownloadUnit {

  /** The local-preferences flag that ZPrefsContext.needNotifyTokenRegistration reads. */
  private static final String KEY_NOTIFY_TOKEN_REGISTERED = "notify_token_registered";

  /**
   * Sent unchanged as the pTOKEN parameter.
   */
  private final String token;

  public RegisterNotifyTokenDownloadUnit(String token) {
    this.token = token;
  }

  @Override
  public void do_work(Context context, errorInfo error) {
    // The second constructor argument is null. The override makes the client decode each response
    // with ZWebServiceResponseJSON.
    HRWebServiceClient ws = new HRWebServiceClient("usws_fwbmonotifytoken", null, HRPrefsContext.get().getAppId()) {
      @Override
      protected IZWebServiceResponse deserialize(String response) throws Exception {
        return new ZWebServiceResponseJSON().decode(response);
      }
    };
    // The default parameters are added first, then the token, and both before execute.
    ws.addParameterInjector();
    ws.addParameterInjector(StringParameterInjector.get("pTOKEN", token));
    ws.execute(error);
    // The flag is written only after a successful call; after an error it stays as it was.
    if (error.isAllOk()) {
      ZPrefsContext prefs = ZPrefsContext.get();
      // getUserKey scopes the flag to the logged user, so each user on the device keeps a separate
      // flag.
      prefs.getLocalPreferences().edit().putBoolean(prefs.getUserKey(KEY_NOTIFY_TOKEN_REGISTERED), true).apply();
    }
  }
}

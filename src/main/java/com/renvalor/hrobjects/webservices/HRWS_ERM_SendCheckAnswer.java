/*
 * Sends one day's health-check answer. PrepareCall builds the answer JSON, encrypts it with the
 * RSA public key kept in the user's local preferences, and stores the Base64 result as the
 * payload. PushCallParameters sends that payload. ProcessData saves the answer the server stored
 * for the logged user and, once it is saved, notifies the observers of the answer table and of the
 * check-answer download unit.
 */
package com.renvalor.hrobjects.webservices;

import android.util.Base64;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetCheckAnswers;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * usws_fwbmosendcheckanswer: the health-check answer of a day, {ref_date, form_id, status},
 * encrypted with the key of the check configuration (pPAYLOAD). The answer the server stored
 * ({ref_date, status, send_datetime}) is saved locally.
 */
public class HRWS_ERM_SendCheckAnswer extends HRWebServiceMobileQueueAble {

  public HRWS_ERM_SendCheckAnswer() {
    super(HRWebApplication.ERM, "usws_fwbmosendcheckanswer");
  }

  public void PrepareCall(IHRDate refDate, String formId, int status, errorInfo err) {
    // The status is also kept in p_int_1, next to the encrypted payload.
    p_int_1 = status;
    try {
      String json = new JSONObject().put("ref_date", refDate.toISO8601()).put("form_id", formId).put("status", status).toString();
      // The key is an X.509-encoded public key in Base64, read under a preference key scoped to
      // the current user.
      String key = ZPrefsContext.get().getLocalPreferences().getString(ZPrefsContext.get().getUserKey("RSAHealthCheckKey"), "");
      PublicKey pk = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, pk);
      // RSA with PKCS#1 padding encrypts the whole UTF-8 JSON in one block; the output is Base64
      // without line breaks so it goes out as one parameter value.
      p_payload = Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    } catch (Exception e) {
      // Any failure in building, keying or encrypting adds the error and returns, so the base
      // PrepareCall does not run.
      err.addError(e);
      return;
    }
    PrepareCall(err);
  }

  @Override
  protected void PushCallParameters() throws Exception {
    super.PushCallParameters();
    PushParameter("pPAYLOAD", p_payload);
  }

  @Override
  protected void ProcessData(errorInfo err) throws Exception {
    ERMCheckAnswer answer = new ERMCheckAnswer();
    // The row is cleared before filling, so fields missing from the reply are not left over from
    // construction.
    answer.emptyValues();
    // The user id comes from the logged user, since the reply holds only the date, status and send
    // time.
    answer.setUserId(HRAppBasket.get().getLoggedUser().getUserId());
    answer.fromWebServiceValues(getResponse());
    answer.doReplace(err);
    // Observers are told only after the row was stored without error.
    if (err.isAllOk())
      ObservableManager.get().notifyObservers(Arrays.asList(ERMCheckAnswer.getTableNameSTATIC(), HRduERMGetCheckAnswers.class.getName()));
  }
}

/*
 * Sends one HTR document manager and replaces the local copy with the one the server stored.
 * PrepareCall keeps the manager's JSON as the payload and its id in p_int_1. ProcessData passes
 * the reply's htr_document_manager object and that id to HTRDocumentManager.storeSent, then
 * notifies the manager table's observers once the store succeeds.
 */
package com.renvalor.hrobjects.webservices;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.R;

import java.util.Collections;

/**
 * htws_fsenddocmanager: sends a document manager (pPAYLOAD, its JSON); the server answers the
 * stored one in "htr_document_manager", which replaces the local one.
 */
public class HRWS_HTR_SendDocumentManager extends HRWebServiceMobileQueueAble {

  public HRWS_HTR_SendDocumentManager() {
    super(HRWebApplication.HTR, "htws_fsenddocmanager");
  }

  /** p_int_1 keeps the manager id sent. */
  public void PrepareCall(HTRDocumentManager manager, errorInfo err) {
    if (err.isAllOk()) {
      try {
        // The payload is the plain JSON text, not passed through setPayloadCompressed as in the
        // other send services.
        p_payload = manager.toWebServiceValues().toString();
        // The id sent is kept so storeSent can find the local manager the reply replaces.
        p_int_1 = manager.getManagerId();
      } catch (Exception e) {
        err.addError(QualifyException(e));
      }
    }
    // The base PrepareCall runs even after a failure here, so it receives the error.
    super.PrepareCall(err);
  }

  @Override
  protected void PushCallParameters() throws Exception {
    super.PushCallParameters();
    PushParameter("pPAYLOAD", p_payload);
  }

  @Override
  protected void ProcessData(errorInfo err) throws Exception {
    // getJSONObject throws when the reply lacks htr_document_manager, and the exception leaves
    // ProcessData.
    HTRDocumentManager.storeSent(getResponse().getJSONObject("htr_document_manager"), p_int_1, err);
    if (err.isAllOk())
      ObservableManager.get().notifyObservers(Collections.singletonList(new HTRDocumentManager().getTableName()));
  }

  @Override
  public String getDescription(Context context) {
    return context.getString(R.string.htr_send_document_description);
  }
}

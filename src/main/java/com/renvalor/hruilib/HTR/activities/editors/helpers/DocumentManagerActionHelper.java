/*
 * Saves a document manager as a draft and queues the web-service task that sends it, then tells
 * the user the outcome with a toast. Only HTRDocumentManager instances can be sent; any other
 * implementation gets a not-allowed error.
 */
package com.renvalor.hruilib.HTR.activities.editors.helpers;

import android.app.Activity;
import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.webservices.HRWS_HTR_SendDocumentManager;
import com.renvalor.hruilib.R;

/** Actions on a document manager that involve the server. */
public class DocumentManagerActionHelper {

  public interface DocumentsSendCallback {
    void onDocumentsManagerSendEnqueued();
  }

  /**
   * Fixed at construction; each send uses this one document.
   */
  private final IHTRDocumentManagerBO manager;

  public DocumentManagerActionHelper(IHTRDocumentManagerBO manager) {
    this.manager = manager;
  }

  /** Saves the draft and queues its send; the callback runs once it is queued, else the error is shown. */
  public void sendDocumentsManager(Activity activity, errorInfo err, DocumentsSendCallback callback) {
    if (!(manager instanceof HTRDocumentManager)) {
      err.addError(new errorItem().setNativeErrorMessageId(R.string.htr_operation_not_allowed));
    } else {
      // Draft save, call preparation and queueing share err, so an error in any of them is
      // reported together at the end.
      manager.doUserSaveDraft(err);
      HRWS_HTR_SendDocumentManager send = new HRWS_HTR_SendDocumentManager();
      send.PrepareCall((HTRDocumentManager) manager, err);
      send.QueueWebserviceTask(err);
    }
    // err is supplied by the caller, so errors it already held also block the callback.
    if (err.isAllOk()) {
      Toast.makeText(activity, R.string.htr_document_send_queued, Toast.LENGTH_SHORT).show();
      // Called only on success; callback must be non-null here.
      callback.onDocumentsManagerSendEnqueued();
    } else {
      Toast.makeText(activity, err.toStringUI(activity), Toast.LENGTH_LONG).show();
    }
  }
}

/*
 * Runs one attachment-to-DMS save on a background thread and reports the outcome on the UI thread
 * through one callback. doInBackground runs the optional check, lets the attachment handler turn
 * the picked data into storable data, then has ZDms store it as a local entry. The shared
 * errorInfo collects every failure, and the refused flag tells onPostExecute which callback method
 * to call. Set the callback and the check before execute.
 */
package com.renvalor.zobjects.dms;

import android.os.AsyncTask;

import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.attachments.AttachmentData;
import com.renvalor.commonobjects.attachments.AttachmentHandler;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;

import java.io.IOException;

/**
 * Stores a picked attachment as a new local DMS entry: the optional check and the attachment's
 * handler may refuse it (onDocumentCannotHandleAttachment); storage failures give
 * onDocumentSaveError.
 */
public class CreateDmsEntryAsyncTask extends AsyncTask<CreateDmsEntryAsyncTask.DocumentData, Void, ZDms> {
  private OnDocumentSavedCallback onDocumentSavedCallback;
  private OnAttachmentDataCheck onAttachmentDataCheck;
  private final errorInfo error = new errorInfo();
  private boolean refused;

  public void setOnDocumentSavedCallback(OnDocumentSavedCallback callback) {
    this.onDocumentSavedCallback = callback;
  }

  public void setOnAttachmentDataCheck(OnAttachmentDataCheck check) {
    this.onAttachmentDataCheck = check;
  }

  @Override
  protected ZDms doInBackground(DocumentData... documents) {
    // Only the first DocumentData is used; any further ones are ignored.
    DocumentData doc = documents[0];
    try {
      if (onAttachmentDataCheck != null) onAttachmentDataCheck.checkAttachmentData(doc.attachmentData, error);
      AttachmentData data = null;
      // The handler runs only when the check added no error; a missing handler adds
      // attachment_type_not_allowed with the attachment's MIME type.
      if (error.isAllOk()) {
        if (doc.attachmentHandler != null) data = doc.attachmentHandler.handle(doc.attachmentData, error);
        else error.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.attachment_type_not_allowed, doc.attachmentData.getMimeType()));
      }
      // data is null when the check failed, no handler was set, or the handler returned null; each
      // counts as refused, so onPostExecute calls onDocumentCannotHandleAttachment.
      if (data == null) {
        refused = true;
        return null;
      }
      ZDms dms = new ZDms();
      // A false from createLocalEntry leaves refused false, so it is reported through
      // onDocumentSaveError.
      return dms.createLocalEntry(doc.userId, doc.originator, data, error) ? dms : null;
    } catch (IOException e) {
      error.addError(e);
      return null;
    }
  }

  @Override
  protected void onPostExecute(ZDms dms) {
    // Without a callback the result and the collected errors are dropped.
    if (onDocumentSavedCallback == null) return;
    if (dms != null) onDocumentSavedCallback.onDocumentSaved(dms);
    else if (refused) onDocumentSavedCallback.onDocumentCannotHandleAttachment(error);
    else onDocumentSavedCallback.onDocumentSaveError(error);
  }

  public interface OnDocumentSavedCallback {
    void onDocumentSaved(ZDms zDms);

    void onDocumentSaveError(errorInfo errorInfo);

    void onDocumentCannotHandleAttachment(errorInfo errorInfo);
  }

  /** Runs before the entry is created; an error added to errorInfo refuses the attachment. */
  public interface OnAttachmentDataCheck {
    void checkAttachmentData(AttachmentData attachmentData, errorInfo errorInfo);
  }

  public static class DocumentData {
    private AttachmentData attachmentData;
    private AttachmentHandler attachmentHandler;
    private String originator;
    private int userId;

    public DocumentData setAttachmentData(AttachmentData attachmentData) {
      this.attachmentData = attachmentData;
      return this;
    }

    public DocumentData setAttachmentHandler(AttachmentHandler attachmentHandler) {
      this.attachmentHandler = attachmentHandler;
      return this;
    }

    public DocumentData setOriginator(String originator) {
      this.originator = originator;
      return this;
    }

    public DocumentData setUserId(int userId) {
      this.userId = userId;
      return this;
    }
  }
}

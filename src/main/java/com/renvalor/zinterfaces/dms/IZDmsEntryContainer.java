package com.renvalor.zinterfaces.dms;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/** The editable set of DMS documents attached to a business object. */
public interface IZDmsEntryContainer {
  List<IZDms> getDocuments();

  void addDocument(IZDms document);

  void removeDocument(IZDms document);

  boolean canAddDocument();

  boolean canRemoveDocument(IZDms document);

  boolean allowMultipleAttachments();

  /** Limit in bytes of the documents not yet sent, -1 for no limit. */
  long getMaxPendingSize();

  long getCurrentPendingSize();

  void reloadDocuments(errorInfo err);

  /** Saves the links between the object and its documents. */
  boolean doSaveLinks(errorInfo err);

  void setOnDocumentsChangedListener(OnDocumentsChangedListener listener);

  interface OnDocumentsChangedListener {
    void onDocumentsChanged();
  }
}

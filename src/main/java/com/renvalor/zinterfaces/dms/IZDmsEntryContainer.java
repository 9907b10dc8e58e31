package com.renvalor.zinterfaces.dms;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zobjects.dms.ZDms;

import java.util.List;

/**
 * The attachments of a business object as DMS documents, edited in memory: added documents are
 * pending (not yet sent) until doSaveLinks stores the links. Sizes are in bytes, -1 = no limit.
 */
public interface IZDmsEntryContainer {
  List<IZDms> getDocuments();

  /** Reads the documents again (their payloads may have been downloaded meanwhile). */
  void reloadDocuments(errorInfo err);

  boolean canAddDocument();

  boolean allowMultipleAttachments();

  void addDocument(ZDms document);

  boolean canRemoveDocument(IZDms document);

  void removeDocument(IZDms document);

  long getMaxPendingSize();

  long getCurrentPendingSize();

  /** Stores the links of the current documents; false on error. */
  boolean doSaveLinks(errorInfo err);

  void setOnDocumentsChangedListener(OnDocumentsChangedListener listener);

  interface OnDocumentsChangedListener {
    void onDocumentsChanged();
  }
}

package com.renvalor.hrobjects.dms;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDmsLink;
import com.renvalor.zobjects.dms.ZDms;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The documents of an object's attachment links, as the attachments view edits them: a document
 * added or removed adds or removes its link. The links are stored with their object (its
 * saveContainerDocuments), so doSaveLinks keeps them in memory.
 */
public class HRDmsEntryContainer implements IZDmsEntryContainer {
  private final HRDmsContainer<?> links;
  private final List<IZDms> documents = new ArrayList<>();
  private OnDocumentsChangedListener listener;

  public HRDmsEntryContainer(HRDmsContainer<?> links, errorInfo err) {
    this.links = links;
    for (IZDmsLink link : links.getLinks()) {
      ZDms dms = new ZDms();
      dms.get(link.getDmsId(), HRAppBasket.get().getLoggedUser().getUserId(), false, err);
      documents.add(dms);
    }
  }

  @Override
  public List<IZDms> getDocuments() { return documents; }

  @Override
  public void addDocument(IZDms document) {
    if (links.addDocument(document.getId()) == null) return;
    documents.add(document);
    if (listener != null) listener.onDocumentsChanged();
  }

  @Override
  public void removeDocument(IZDms document) {
    if (!links.removeDocument(document.getId())) return;
    documents.remove(document);
    if (listener != null) listener.onDocumentsChanged();
  }

  @Override
  public boolean canAddDocument() { return links.canAddDocument(); }

  @Override
  public boolean canRemoveDocument(IZDms document) { return links.canRemoveDocument(document.getId()); }

  @Override
  public boolean allowMultipleAttachments() { return true; }

  @Override
  public long getMaxPendingSize() { return -1; }

  /** Bytes of the documents made on the device (negative id), not yet on the server. */
  @Override
  public long getCurrentPendingSize() {
    long size = 0;
    for (IZDms document : documents) {
      File file = document.getDocumentFile();
      if (document.getId() < 0 && file != null) size += file.length();
    }
    return size;
  }

  @Override
  public void reloadDocuments(errorInfo err) {
    int user = HRAppBasket.get().getLoggedUser().getUserId();
    for (IZDms document : documents)
      if (document instanceof ZDms) ((ZDms) document).get(document.getId(), user, false, err);
  }

  @Override
  public boolean doSaveLinks(errorInfo err) { return true; }

  @Override
  public void setOnDocumentsChangedListener(OnDocumentsChangedListener listener) { this.listener = listener; }
}

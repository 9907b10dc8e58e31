package com.renvalor.hrobjects.dms;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsLink;

/**
 * The documents of an object's attachment links, as the attachments view edits them: a document
 * added or removed adds or removes its link. The links are stored with their object (its
 * saveContainerDocuments), so doSaveLinks keeps them in memory.
 */
public class HRDmsEntryContainer extends AbsDmsEntryContainer {
  private final HRDmsContainer<?> links;

  public HRDmsEntryContainer(HRDmsContainer<?> links, errorInfo err) {
    this.links = links;
    for (IZDmsLink link : links.getLinks()) addStoredDocument(link.getDmsId(), err);
  }

  @Override
  public void addDocument(IZDms document) {
    if (links.addDocument(document.getId()) == null) return;
    documents.add(document);
    onDocumentsChanged();
  }

  @Override
  public void removeDocument(IZDms document) {
    if (!links.removeDocument(document.getId())) return;
    documents.remove(document);
    onDocumentsChanged();
  }

  @Override
  public boolean canAddDocument() { return links.canAddDocument(); }

  @Override
  public boolean canRemoveDocument(IZDms document) { return links.canRemoveDocument(document.getId()); }

  @Override
  public boolean allowMultipleAttachments() { return true; }

  @Override
  public boolean doSaveLinks(errorInfo err) { return true; }
}

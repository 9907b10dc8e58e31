package com.renvalor.hrobjects.dms;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zobjects.dms.ZDms;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The DMS documents attached to an object, edited in memory, as the attachments view shows them. */
public abstract class AbsDmsEntryContainer implements IZDmsEntryContainer {
  protected final List<IZDms> documents = new ArrayList<>();
  private OnDocumentsChangedListener listener;

  /** Reads the stored document of an attachment into the list. */
  protected void addStoredDocument(int dmsId, errorInfo err) {
    ZDms dms = new ZDms();
    dms.get(dmsId, HRAppBasket.get().getLoggedUser().getUserId(), false, err);
    documents.add(dms);
  }

  protected void onDocumentsChanged() {
    if (listener != null) listener.onDocumentsChanged();
  }

  @Override
  public List<IZDms> getDocuments() { return documents; }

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
  public void setOnDocumentsChangedListener(OnDocumentsChangedListener listener) { this.listener = listener; }
}

package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zobjects.dms.ZDms;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The DMS documents attached to a document manager (htr_document_attachments), edited in memory
 * and stored by doSaveLinks. Documents can be changed while the manager can; several only with
 * the feature htrMultipleAttachments.
 */
public class HTRDocumentManagerAttachments implements IZDmsEntryContainer {
  private final HTRDocumentManager manager;
  private final List<IZDms> documents = new ArrayList<>();
  private OnDocumentsChangedListener listener;

  HTRDocumentManagerAttachments(HTRDocumentManager manager, errorInfo err) {
    this.manager = manager;
    DbQuery q = DbSelector.get().createQuery();
    q.setSqlString("select dms_id from htr_document_attachments where company_id = ? and emp_id = ? and manager_id = ? order by dms_id");
    q.setParameter(manager.getCompanyId(), 0).setParameter(manager.getEmpId(), 1).setParameter(manager.getManagerId(), 2);
    if (!q.open(err)) return;
    while (q.ReadNext(err) == DbQuery.QueryStatus.Ready) {
      ZDms dms = new ZDms();
      dms.get(q.getValue(0, 0), HRAppBasket.get().getLoggedUser().getUserId(), false, err);
      documents.add(dms);
    }
    q.close(err);
  }

  @Override
  public List<IZDms> getDocuments() { return documents; }

  @Override
  public void addDocument(IZDms document) {
    documents.add(document);
    if (listener != null) listener.onDocumentsChanged();
  }

  @Override
  public void removeDocument(IZDms document) {
    documents.remove(document);
    if (listener != null) listener.onDocumentsChanged();
  }

  @Override
  public boolean canAddDocument() { return manager.canChange() && (documents.isEmpty() || allowMultipleAttachments()); }

  @Override
  public boolean canRemoveDocument(IZDms document) { return manager.canChange(); }

  @Override
  public boolean allowMultipleAttachments() {
    return AppConfiguration.getModel().getFeature(HRMobile.Feature.HTR_MULTIPLE_ATTACHMENTS).isEnabled();
  }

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
  public boolean doSaveLinks(errorInfo err) {
    DbStatement st = DbSelector.get().createStatement();
    st.setSqlString("delete from htr_document_attachments where company_id = ? and emp_id = ? and manager_id = ?");
    st.bind(manager.getCompanyId(), 1, err).bind(manager.getEmpId(), 2, err).bind(manager.getManagerId(), 3, err).executeUpdateDelete(err);
    for (IZDms document : documents) {
      if (!err.isAllOk()) break;
      st = DbSelector.get().createStatement();
      st.setSqlString("insert into htr_document_attachments(company_id, emp_id, manager_id, dms_id) values(?, ?, ?, ?)");
      st.bind(manager.getCompanyId(), 1, err).bind(manager.getEmpId(), 2, err).bind(manager.getManagerId(), 3, err)
          .bind(document.getId(), 4, err).executeUpdateDelete(err);
    }
    return err.isAllOk();
  }

  /** The links of a manager that the server stored under a new id follow it there. */
  static void moveLinks(String companyId, String empId, int fromId, int toId, errorInfo err) {
    DbStatement st = DbSelector.get().createStatement();
    st.setSqlString("update htr_document_attachments set manager_id = ? where company_id = ? and emp_id = ? and manager_id = ?");
    st.bind(toId, 1, err).bind(companyId, 2, err).bind(empId, 3, err).bind(fromId, 4, err).executeUpdateDelete(err);
  }

  @Override
  public void setOnDocumentsChangedListener(OnDocumentsChangedListener listener) { this.listener = listener; }
}

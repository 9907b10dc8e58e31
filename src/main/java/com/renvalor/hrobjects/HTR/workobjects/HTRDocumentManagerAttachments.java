/*
 * Keeps in memory the DMS documents linked to one document manager and writes them to
 * htr_document_attachments. The constructor loads the stored links in dms_id order through
 * addStoredDocument. addDocument and removeDocument only change the in-memory list and signal
 * onDocumentsChanged, so nothing reaches the table until doSaveLinks runs;
 * HTRDocumentManager.doSaveManager calls it after replacing the manager row. The static moveLinks
 * repoints the stored links when storeSent gives a sent manager its server id.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.dms.AbsDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDms;

/**
 * The DMS documents attached to a document manager (htr_document_attachments), edited in memory
 * and stored by doSaveLinks. Documents can be changed while the manager can; several only with
 * the feature htrMultipleAttachments.
 */
public class HTRDocumentManagerAttachments extends AbsDmsEntryContainer {
  private final HTRDocumentManager manager;

  HTRDocumentManagerAttachments(HTRDocumentManager manager, errorInfo err) {
    this.manager = manager;
    DbQuery q = DbSelector.get().createQuery();
    q.setSqlString("select dms_id from htr_document_attachments where company_id = ? and emp_id = ? and manager_id = ? order by dms_id");
    q.setParameter(manager.getCompanyId(), 0).setParameter(manager.getEmpId(), 1).setParameter(manager.getManagerId(), 2);
    // If the query cannot open, the container keeps no documents and the error stays in err.
    if (!q.open(err)) return;
    while (q.ReadNext(err) == DbQuery.QueryStatus.Ready) addStoredDocument(q.getValue(0, 0), err);
    q.close(err);
  }

  @Override
  public void addDocument(IZDms document) {
    documents.add(document);
    onDocumentsChanged();
  }

  @Override
  public void removeDocument(IZDms document) {
    documents.remove(document);
    onDocumentsChanged();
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
  public boolean doSaveLinks(errorInfo err) {
    // Saving rewrites all of the manager's links: its rows are deleted first, then one row is
    // inserted per document in memory, so removed documents disappear from the table.
    DbStatement st = DbSelector.get().createStatement();
    st.setSqlString("delete from htr_document_attachments where company_id = ? and emp_id = ? and manager_id = ?");
    st.bind(manager.getCompanyId(), 1, err).bind(manager.getEmpId(), 2, err).bind(manager.getManagerId(), 3, err).executeUpdateDelete(err);
    for (IZDms document : documents) {
      // A failed delete or insert ends the loop, and the remaining documents are not stored.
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
    // Statement binds are 1-based, and the new id comes first because it fills the set clause
    // before the where clause.
    st.bind(toId, 1, err).bind(companyId, 2, err).bind(empId, 3, err).bind(fromId, 4, err).executeUpdateDelete(err);
  }
}

/*
 * Fills the generic document list with company communications. The choice code gives the menu
 * entry and the title. The communications table both triggers reloads and is read for the logged
 * user. Read, download and archive go to the inherited communication helpers, and the rows come
 * from the communications adapter instead of the default title-and-date row.
 */
package com.renvalor.hruilib.ERM.activities;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_CompanyCommunications;
import com.renvalor.hruilib.ERM.adapters.HRCommunicationsRecyclerAdapter;
import com.renvalor.hruilib.ERM.adapters.HRDocumentsRecyclerAdapter;

import java.util.List;

/**
 * All the company communications of the user (choice companyCommunications): a tap opens one and
 * marks it read, a long tap archives it, as on the Workspace.
 */
public class CompanyCommunicationsActivity extends AbsDocumentsListActivity<HRUserCompanyCommunication> {

  @Override
  protected String getChoiceCode() { return "companyCommunications"; }

  /**
   * The same name is added to the screen's observed objects, and a notification carrying it
   * reloads the list.
   */
  @Override
  protected String getDocumentsTableName() { return HRUserCompanyCommunication.getTableNameSTATIC(); }

  @Override
  protected UserDocumentsUnit createDownloadUnit() { return new UserDocumentsUnit_CompanyCommunications(); }

  @Override
  protected List<HRUserCompanyCommunication> loadDocuments(errorInfo err) {
    // Errors are collected in err; reloadDocumentType sets the returned rows first and then toasts
    // any error.
    return HRUserCompanyCommunication.getUserCommunications(HRAppBasket.get().getLoggedUser(), err);
  }

  @Override
  protected HRDocumentsRecyclerAdapter<HRUserCompanyCommunication> createAdapter() {
    return new HRCommunicationsRecyclerAdapter(this);
  }

  @Override
  protected void markItemAsRead(IHRDocument userDocument, boolean markAsRead) {
    markUserCompanyCommunicationItemAsRead(userDocument, markAsRead);
  }

  @Override
  protected void downloadItem(IHRDocument userDocument, int userDocType) {
    downloadUserCompanyCommunicationItem(userDocument, userDocType);
  }

  @Override
  protected void markItemAsArchived(IHRDocument userDocument) {
    markUserCompanyCommunicationItemAsArchived(userDocument);
  }
}

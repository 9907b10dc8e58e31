package com.renvalor.hruilib.ERM.activities;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_PersonalDocuments;

import java.util.List;

/**
 * All the personal documents of the user (choice personalDocuments): a tap opens one, with the PIN
 * where it is required, and marks it read; a long tap archives it, as on the Workspace.
 */
public class PersonalDocumentsActivity extends AbsDocumentsListActivity<HRUserPersonalDocument> {

  @Override
  protected String getChoiceCode() { return "personalDocuments"; }

  @Override
  protected String getDocumentsTableName() { return HRUserPersonalDocument.getTableNameSTATIC(); }

  @Override
  protected UserDocumentsUnit createDownloadUnit() { return new UserDocumentsUnit_PersonalDocuments(); }

  @Override
  protected List<HRUserPersonalDocument> loadDocuments(errorInfo err) {
    return HRUserPersonalDocument.getUserPersonalDocuments(HRAppBasket.get().getLoggedUser(), err);
  }

  @Override
  protected void markItemAsRead(IHRDocument userDocument, boolean markAsRead) {
    markUserPersonalDocumentItemAsRead(userDocument, markAsRead);
  }

  @Override
  protected void downloadItem(IHRDocument userDocument, int userDocType) {
    downloadUserPersonalDocumentItem(userDocument, userDocType);
  }

  @Override
  protected void markItemAsArchived(IHRDocument userDocument) {
    markUserPersonalDocumentItemAsArchived(userDocument);
  }
}

/*
 * Fills the generic document list with portal notifications. The notifications table triggers
 * reloads and is read for the logged user, and a notifications download unit fetches them. Unlike
 * the other document screens, this one marks items read itself, while download and archive do
 * nothing.
 */
package com.renvalor.hruilib.ERM.activities;

import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_Notifications;

import java.util.Collections;
import java.util.List;

/** The portal notifications of the user (choice notifications): a tap shows one's text and marks it read. */
public class NotificationsActivity extends AbsDocumentsListActivity<HRUserNotification> {

  @Override
  protected String getChoiceCode() { return "notifications"; }

  @Override
  protected String getDocumentsTableName() { return HRUserNotification.getTableNameSTATIC(); }

  @Override
  protected UserDocumentsUnit createDownloadUnit() { return new UserDocumentsUnit_Notifications(); }

  @Override
  protected List<HRUserNotification> loadDocuments(errorInfo err) {
    return HRUserNotification.getUserNotifications(HRAppBasket.get().getLoggedUser(), err);
  }

  @Override
  protected void markItemAsRead(IHRDocument userDocument, boolean markAsRead) {
    HRUserNotification notification = (HRUserNotification) userDocument;
    notification.setIsRead(markAsRead);
    errorInfo err = new errorInfo();
    // Only a successful update notifies the notifications table, the name on which this screen's
    // update method reloads the list.
    if (notification.doUpdate(err)) ObservableManager.get().notifyObservers(Collections.singletonList(HRUserNotification.getTableNameSTATIC()));
    // Any error recorded by the update is toasted, whether or not doUpdate returned true.
    if (!err.isAllOk()) Toast.makeText(this, err.toStringUI(this), Toast.LENGTH_LONG).show();
  }

  @Override
  protected void downloadItem(IHRDocument userDocument, int userDocType) {
    // A notification's text is embedded: there is nothing to download.
  }

  @Override
  protected void markItemAsArchived(IHRDocument userDocument) {
    // Notifications cannot be archived.
  }
}

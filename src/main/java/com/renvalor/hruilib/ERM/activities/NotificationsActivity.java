package com.renvalor.hruilib.ERM.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_Notifications;
import com.renvalor.hruilib.ERM.adapters.HRDocumentsRecyclerAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemFactory;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/** The portal notifications of the user (choice notifications): a tap shows one's text and marks it read. */
public class NotificationsActivity extends AbsDocumentsActivity {
  private HRDocumentsRecyclerAdapter<HRUserNotification> adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    adapter = new HRDocumentsRecyclerAdapter<HRUserNotification>(this) {
      @NonNull
      @Override
      public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.erm_layout_document_list_item, parent, false));
      }
    };
    adapter.setOnDocumentClickListener(new HRDocumentsRecyclerAdapter.OnDocumentClickListener<HRUserNotification>() {
      @Override
      public void onDocumentClick(HRUserNotification item) { doDocumentClick(item); }

      @Override
      public void onDocumentLongClick(HRUserNotification item) { doDocumentLongClick(item); }
    });
    RecyclerView list = new RecyclerView(this);
    list.setLayoutManager(new LinearLayoutManager(this));
    list.setAdapter(adapter);
    ((ViewGroup) findViewById(R.id.base_master_frame)).addView(list);
  }

  @Override
  protected void onStart() {
    super.onStart();
    reloadDocumentType(1);
  }

  @Override
  protected void addTargetingObjects(Set<String> targetingObjects) {
    super.addTargetingObjects(targetingObjects);
    targetingObjects.add(HRUserNotification.getTableNameSTATIC());
  }

  @Override
  public void update(IObservableTarget observable, List<String> modes) {
    super.update(observable, modes);
    if (modes.contains(HRUserNotification.getTableNameSTATIC())) reloadDocumentType(1);
  }

  @Override
  protected void onAllowedToDataDownload() {
    super.onAllowedToDataDownload();
    downloadData(false);
  }

  @Override
  protected boolean onRefreshDataRequested() {
    super.onRefreshDataRequested();
    downloadData(true);
    return true;
  }

  private void downloadData(boolean ignoreCache) {
    UserDocumentsUnit_Notifications unit = new UserDocumentsUnit_Notifications();
    unit.setIgnoreCache(ignoreCache);
    DownloadManager.get().addDownloadUnitHighPriority(this, unit);
    startListeningOnUnit(unit.getTag(), 1);
  }

  @Override
  public void reloadDocumentType(int userDocumentType) {
    errorInfo err = new errorInfo();
    adapter.setItems(HRUserNotification.getUserNotifications(HRAppBasket.get().getLoggedUser(), err));
    if (!err.isAllOk()) Toast.makeText(this, err.toStringUI(this), Toast.LENGTH_LONG).show();
  }

  @Override
  protected IChoice getCurrentMenuChoice() {
    return AppConfiguration.getModel().getChoice("notifications");
  }

  @Override
  public String getActivityTitleOverride() {
    return NavigationMenuItemFactory.create(getCurrentMenuChoice()).getTitle(this);
  }

  @Override
  protected boolean hasSingleFrameBehaviour() { return true; }

  @Override
  protected int getSingleFrameContainerId() { return R.layout.activity_single_refreshable_frame_no_padding; }

  @Override
  protected void markAllAsRead() {
    // No action of this screen marks all the notifications.
  }

  @Override
  protected void markAllAsArchived(int userDocType) {
    // Notifications cannot be archived.
  }

  @Override
  protected void markItemAsRead(IHRDocument userDocument, boolean markAsRead) {
    HRUserNotification notification = (HRUserNotification) userDocument;
    notification.setIsRead(markAsRead);
    errorInfo err = new errorInfo();
    if (notification.doUpdate(err)) ObservableManager.get().notifyObservers(Collections.singletonList(HRUserNotification.getTableNameSTATIC()));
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

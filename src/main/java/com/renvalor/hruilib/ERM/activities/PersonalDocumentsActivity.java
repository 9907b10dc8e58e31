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
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_PersonalDocuments;
import com.renvalor.hruilib.ERM.adapters.HRDocumentsRecyclerAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemFactory;

import java.util.List;
import java.util.Set;

/**
 * All the personal documents of the user (choice personalDocuments): a tap opens one, with the PIN
 * where it is required, and marks it read; a long tap archives it, as on the Workspace.
 */
public class PersonalDocumentsActivity extends AbsDocumentsActivity {
  private HRDocumentsRecyclerAdapter<HRUserPersonalDocument> adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    adapter = new HRDocumentsRecyclerAdapter<HRUserPersonalDocument>(this) {
      @NonNull
      @Override
      public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.erm_layout_document_list_item, parent, false));
      }
    };
    adapter.setOnDocumentClickListener(new HRDocumentsRecyclerAdapter.OnDocumentClickListener<HRUserPersonalDocument>() {
      @Override
      public void onDocumentClick(HRUserPersonalDocument item) { doDocumentClick(item); }

      @Override
      public void onDocumentLongClick(HRUserPersonalDocument item) { doDocumentLongClick(item); }
    });
    RecyclerView list = new RecyclerView(this);
    list.setLayoutManager(new LinearLayoutManager(this));
    list.setAdapter(adapter);
    ((ViewGroup) findViewById(R.id.base_master_frame)).addView(list);
  }

  @Override
  protected void onStart() {
    super.onStart();
    reloadDocumentType(3);
  }

  @Override
  protected void addTargetingObjects(Set<String> targetingObjects) {
    super.addTargetingObjects(targetingObjects);
    targetingObjects.add(HRUserPersonalDocument.getTableNameSTATIC());
  }

  @Override
  public void update(IObservableTarget observable, List<String> modes) {
    super.update(observable, modes);
    if (modes.contains(HRUserPersonalDocument.getTableNameSTATIC())) reloadDocumentType(3);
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
    UserDocumentsUnit_PersonalDocuments unit = new UserDocumentsUnit_PersonalDocuments();
    unit.setIgnoreCache(ignoreCache);
    DownloadManager.get().addDownloadUnitHighPriority(this, unit);
    startListeningOnUnit(unit.getTag(), 1);
  }

  @Override
  public void reloadDocumentType(int userDocumentType) {
    errorInfo err = new errorInfo();
    adapter.setItems(HRUserPersonalDocument.getUserPersonalDocuments(HRAppBasket.get().getLoggedUser(), err));
    if (!err.isAllOk()) Toast.makeText(this, err.toStringUI(this), Toast.LENGTH_LONG).show();
  }

  @Override
  protected IChoice getCurrentMenuChoice() {
    return AppConfiguration.getModel().getChoice("personalDocuments");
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
    // No action of this screen marks all the documents.
  }

  @Override
  protected void markAllAsArchived(int userDocType) {
    // No action of this screen archives all the documents.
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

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
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit;
import com.renvalor.hruilib.ERM.adapters.HRDocumentsRecyclerAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemFactory;

import java.util.List;
import java.util.Set;

/**
 * All the user's documents of one kind, the screen of a choice: a tap opens one and marks it read,
 * a long tap archives it, as on the Workspace. The list follows the stored documents and downloads
 * them on opening and on a pull to refresh.
 */
public abstract class AbsDocumentsListActivity<T extends IHRDocument> extends AbsDocumentsActivity {
  private HRDocumentsRecyclerAdapter<T> adapter;

  protected abstract String getChoiceCode();

  /** The table whose changes reload the list. */
  protected abstract String getDocumentsTableName();

  protected abstract UserDocumentsUnit createDownloadUnit();

  protected abstract List<T> loadDocuments(errorInfo err);

  /** A row with the document's title and date; a kind with its own rows overrides it. */
  protected HRDocumentsRecyclerAdapter<T> createAdapter() {
    return new HRDocumentsRecyclerAdapter<T>(this) {
      @NonNull
      @Override
      public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.erm_layout_document_list_item, parent, false));
      }
    };
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    adapter = createAdapter();
    adapter.setOnDocumentClickListener(new HRDocumentsRecyclerAdapter.OnDocumentClickListener<T>() {
      @Override
      public void onDocumentClick(T item) { doDocumentClick(item); }

      @Override
      public void onDocumentLongClick(T item) { doDocumentLongClick(item); }
    });
    RecyclerView list = new RecyclerView(this);
    list.setLayoutManager(new LinearLayoutManager(this));
    list.setAdapter(adapter);
    ((ViewGroup) findViewById(R.id.base_master_frame)).addView(list);
  }

  @Override
  protected void onStart() {
    super.onStart();
    reloadDocumentType(0);
  }

  @Override
  protected void addTargetingObjects(Set<String> targetingObjects) {
    super.addTargetingObjects(targetingObjects);
    targetingObjects.add(getDocumentsTableName());
  }

  @Override
  public void update(IObservableTarget observable, List<String> modes) {
    super.update(observable, modes);
    if (modes.contains(getDocumentsTableName())) reloadDocumentType(0);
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
    UserDocumentsUnit unit = createDownloadUnit();
    unit.setIgnoreCache(ignoreCache);
    DownloadManager.get().addDownloadUnitHighPriority(this, unit);
    startListeningOnUnit(unit.getTag(), 1);
  }

  /** The screen lists one kind: whatever the type, the list is read again. */
  @Override
  public void reloadDocumentType(int userDocumentType) {
    errorInfo err = new errorInfo();
    adapter.setItems(loadDocuments(err));
    if (!err.isAllOk()) Toast.makeText(this, err.toStringUI(this), Toast.LENGTH_LONG).show();
  }

  @Override
  protected IChoice getCurrentMenuChoice() {
    return AppConfiguration.getModel().getChoice(getChoiceCode());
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
}

package com.renvalor.hruilib.apps.fragments.viewers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.images.ImageLoader;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the documents of a DMS entry container. A tap opens a document, a long press starts the
 * selection mode, where taps select. The host activity is the OnDmsItemsActionsListener.
 */
public class DmsDocListViewerFragment extends HRFragment {
  private static final String ALLOW_ADD_TAG = "allowAdd";
  private static final int COLUMNS = 3;

  private IZDmsEntryContainer entryContainer;
  private OnDmsItemsActionsListener listener;
  private final List<IZDms> documents = new ArrayList<>();
  private final List<IZDms> selected = new ArrayList<>();
  private boolean selectionMode;
  private final DocumentsAdapter adapter = new DocumentsAdapter();

  /** userId is the owner of the documents added from this list. */
  public static DmsDocListViewerFragment newInstance(boolean allowAdd, int userId) {
    DmsDocListViewerFragment fragment = new DmsDocListViewerFragment();
    Bundle args = new Bundle();
    args.putBoolean(ALLOW_ADD_TAG, allowAdd);
    args.putInt("userId", userId);
    fragment.setArguments(args);
    return fragment;
  }

  public void setEntryContainer(IZDmsEntryContainer entryContainer) {
    this.entryContainer = entryContainer;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    listener = context instanceof OnDmsItemsActionsListener ? (OnDmsItemsActionsListener) context : null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    HRSupportedEmptyRecyclerView recyclerView = (HRSupportedEmptyRecyclerView) inflater.inflate(R.layout.apps_fragment_dms_doc_list, container, false);
    recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), COLUMNS));
    recyclerView.setEmptyViewMessage(getString(R.string.dms_no_documents));
    recyclerView.setOnEmptyViewClickedListener(() -> {
      if (canAdd()) listener.onNewDmsItemRequested();
    });
    recyclerView.setAdapter(adapter);
    refreshData();
    return recyclerView;
  }

  @Override
  public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    menu.add(Menu.NONE, R.id.dms_add_document_item, Menu.NONE, R.string.dms_add_document).setIcon(R.drawable.icon_plus)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
  }

  @Override
  public void onPrepareOptionsMenu(@NonNull Menu menu) {
    super.onPrepareOptionsMenu(menu);
    menu.findItem(R.id.dms_add_document_item).setVisible(canAdd() && !selectionMode);
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    if (item.getItemId() == R.id.dms_add_document_item && canAdd()) {
      listener.onNewDmsItemRequested();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private boolean canAdd() {
    return listener != null && entryContainer != null && requireArguments().getBoolean(ALLOW_ADD_TAG) && entryContainer.canAddDocument()
        && (documents.isEmpty() || entryContainer.allowMultipleAttachments());
  }

  /** Reads the documents of the container again in the background (e.g. after a download), then shows them. */
  public void loadData() {
    if (entryContainer == null || !isAdded()) return;
    createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
      @Override
      public Boolean onExecuteInBackground(Bundle args, errorInfo errorInfo) {
        entryContainer.reloadDocuments(errorInfo);
        return errorInfo.isAllOk();
      }

      @Override
      public void onJobExecuted(Boolean result) {
        refreshData();
      }
    }, new errorInfo()).execute();
  }

  /** Shows the documents the container holds now; selected documents that are gone are unselected. */
  public void refreshData() {
    documents.clear();
    if (entryContainer != null) documents.addAll(entryContainer.getDocuments());
    if (selected.retainAll(documents) && listener != null) listener.onSelectionChanged(getSelectedItems());
    if (selected.isEmpty()) setSelectionMode(false);
    adapter.notifyDataSetChanged();
    if (getActivity() != null) getActivity().invalidateOptionsMenu();
  }

  public List<IZDms> getSelectedItems() {
    return new ArrayList<>(selected);
  }

  private void setSelectionMode(boolean selectionMode) {
    if (this.selectionMode == selectionMode) return;
    this.selectionMode = selectionMode;
    if (getActivity() != null) getActivity().invalidateOptionsMenu();
    if (listener != null) listener.onSelectionModeChanged(selectionMode);
  }

  private void toggleSelection(IZDms document) {
    if (!selected.remove(document)) selected.add(document);
    setSelectionMode(!selected.isEmpty());
    adapter.notifyItemChanged(documents.indexOf(document));
    if (listener != null) listener.onSelectionChanged(getSelectedItems());
  }

  private class DocumentsAdapter extends RecyclerView.Adapter<DocumentHolder> {
    @NonNull
    @Override
    public DocumentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new DocumentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_layout_dms_doc_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentHolder holder, int position) {
      holder.bind(documents.get(position));
    }

    @Override
    public int getItemCount() {
      return documents.size();
    }
  }

  private class DocumentHolder extends RecyclerView.ViewHolder {
    private final ImageView thumbnail;
    private final TextView caption;
    private IZDms document;

    DocumentHolder(View itemView) {
      super(itemView);
      thumbnail = itemView.findViewById(R.id.dms_thumbnail);
      caption = itemView.findViewById(R.id.dms_caption);
      itemView.setOnClickListener(v -> {
        if (selectionMode) toggleSelection(document);
        else if (listener != null) listener.onItemClicked(document);
      });
      itemView.setOnLongClickListener(v -> {
        toggleSelection(document);
        return true;
      });
    }

    void bind(final IZDms document) {
      this.document = document;
      itemView.setActivated(selected.contains(document));
      File file = document.getDocumentFile();
      caption.setText(file == null ? getString(R.string.dms_document_downloading)
          : document.getFileName().isEmpty() ? file.getName() : document.getFileName());
      thumbnail.setImageDrawable(document.getMimeTypePlaceholder(itemView.getContext(),
          ContextCompat.getDrawable(itemView.getContext(), R.drawable.no_image_place_holder)));
      if (file != null && document.isImage()) {
        int size = itemView.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        ImageLoader.loadBitmapResizedFromFileAsync(file.getAbsolutePath(), size, size, bitmap -> {
          // the holder may show another document by now
          if (this.document == document && bitmap != null) thumbnail.setImageBitmap(bitmap);
        });
      }
    }
  }

  public interface OnDmsItemsActionsListener {
    void onItemClicked(IZDms dmsItem);

    void onNewDmsItemRequested();

    void onSelectionChanged(List<IZDms> selectedDocuments);

    void onSelectionModeChanged(boolean selectionMode);
  }
}

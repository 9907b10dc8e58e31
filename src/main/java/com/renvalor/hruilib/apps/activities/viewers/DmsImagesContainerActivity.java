/*
 * Shows the documents of a DMS entry container in a list fragment, where the user can add
 * attachments that become new DMS entries, delete selected entries and open one in a viewer. The
 * container reaches the activity through the process-wide MemoryBundleMap under an integer key
 * carried by the launching intent, which getIntentForDmsContainer builds. Between recreations it
 * is kept by the memory-bundle save and restore hooks. A picked attachment goes from the selector
 * manager to CreateDmsEntryAsyncTask, and that task's callback adds the saved entry to the
 * container, while deletions edit the container directly. Both paths set dataChanged, which makes
 * the main action persist links in a background job before finishing, and makes back ask for
 * confirmation.
 */
package com.renvalor.hruilib.apps.activities.viewers;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.attachments.AttachmentData;
import com.renvalor.commonobjects.attachments.AttachmentHandler;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hruilib.apps.dialogs.PositiveNegativeGenericMessageDialogFragment;
import com.renvalor.hruilib.apps.fragments.viewers.DmsDocListViewerFragment;
import com.renvalor.hruilib.apps.fragments.viewers.SimpleImageViewerFragment;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;
import com.renvalor.hruilib.hrbase.application.DocumentViewer;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.menu.ActionMenuItem;
import com.renvalor.hruilib.hrbase.menu.ActionsMenu;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.attachmentsselector.AttachmentsSelectorManager;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zobjects.dms.CreateDmsEntryAsyncTask;
import com.renvalor.zobjects.dms.ZDms;

import java.util.List;

public class DmsImagesContainerActivity extends HRSingleFrameActivity implements DmsDocListViewerFragment.OnDmsItemsActionsListener,
    AttachmentsSelectorManager.OnAttachmentSelectedListener, CreateDmsEntryAsyncTask.OnDocumentSavedCallback {

    /**
     * Tag under which the list fragment is opened and by which onFragmentRetrieved recognises it
     * again.
     */
    private static final String DMS_DOC_LIST_FRAGMENT = "dmsDocsListFragment";
    private boolean allowAddDocument;

    /**
     * The same instance is handed to the list fragment through setEntryContainer, so adds,
     * removals and size checks made here show up in the list. It stays null when the intent has no
     * key or the map holds no bundle for it, and several callbacks check for that.
     */
    private IZDmsEntryContainer entryContainer;
    /**
     * Set after any add or remove and never reset in this class; it decides whether the main
     * action saves and whether back asks before leaving.
     */
    private boolean dataChanged=false;
    private SimpleImageViewerFragment simpleImageViewerFragment;
    private DmsDocListViewerFragment dmsDocListViewerFragment;
    private String attachmentContext;
    private String attachmentOriginator;
    private int attachmentUserId;
    private AttachmentsSelectorManager attachmentsSelectorManager;

    private BroadcastReceiver endDmsDocumentsDownloadBroadcastReceiver;
    /**
     * Mirrors the list fragment's selection mode; the bottom button actions are shown only while
     * it is true.
     */
    private boolean isSelectionMode;
    /**
     * Request code passed with the viewer intent started by onItemClicked.
     */
    private static final int OPEN_DOCUMENT_REQUEST_CODE = 2712;
    private static final String DATA_NOT_SAVED_FRAGMENT_TAG = "dataNotSavedTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        allowAddDocument = getIntent().getBooleanExtra("allowDmsDocAdd", false);
        attachmentContext = getIntent().getStringExtra("attachmentContext");
        attachmentOriginator = getIntent().getStringExtra("attachmentOriginator");
        attachmentUserId = getIntent().getIntExtra("userId", 0);
        // A default of -1 marks a missing key, so only keys of zero or more are looked up.
        int containerKey = getIntent().getIntExtra("documentContainerKey", -1);
        if (containerKey >= 0) {
            // The bundle is taken out of the map rather than read, so a later lookup with the same
            // key finds nothing.
            MemoryBundle saved = MemoryBundleMap.getInstance().removeBundle(containerKey);
            if (saved != null) {
                // Only fills the field when nothing has set it yet, so a container that is already
                // present is kept.
                if (entryContainer == null) {
                    entryContainer = (IZDmsEntryContainer)saved.get("documentContainer");
                }
            }
        }


        // Reloads the list when any of the container's documents has finished downloading
        endDmsDocumentsDownloadBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Ids of documents whose download has ended, sent with the END_DEQUEUE_DMS
                // broadcast.
                int[] downloadedDocumentIds = intent.getIntArrayExtra("downloadedDocumentsIds");
            boolean found = false;
            // The labelled block lets the inner loop leave both loops at the first match; with ids
            // {5, 9} and a container holding a document with id 9, the search stops at the second
            // outer pass with found set.
            loop:{
                for (int i : downloadedDocumentIds) {
                    for (IZDms dms : entryContainer.getDocuments()) {
                        if (i == dms.getId()) {
                            found = true;
                            break loop;
                        }
                    }
                }
            }
            // The list is reloaded once per broadcast, however many ids match.
            if (found) {
                dmsDocListViewerFragment.loadData();
            }
            }
        };

        // The list fragment receives the add flag and the user id, then the container, and is
        // opened under its tag.
        dmsDocListViewerFragment = DmsDocListViewerFragment.newInstance(allowAddDocument, attachmentUserId);
        dmsDocListViewerFragment.setEntryContainer(entryContainer);
        openFragment(dmsDocListViewerFragment, DMS_DOC_LIST_FRAGMENT);

        // The selector reports picked attachments back to this activity through
        // onAttachmentSelected.
        initializeAttachmentSelector(this);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Creates another list fragment and another selector and opens that fragment under the
        // same tag, so the field points to this newer instance from here on.
        dmsDocListViewerFragment = DmsDocListViewerFragment.newInstance(allowAddDocument, attachmentUserId);
        dmsDocListViewerFragment.setEntryContainer(entryContainer);
        openFragment(dmsDocListViewerFragment, DMS_DOC_LIST_FRAGMENT);

        initializeAttachmentSelector(this);

        // Any change to the container's documents refreshes the list; nothing is hooked when there
        // is no container.
        if (entryContainer != null) {
            entryContainer.setOnDocumentsChangedListener(new IZDmsEntryContainer.OnDocumentsChangedListener() {
                @Override
                public void onDocumentsChanged() {
                    dmsDocListViewerFragment.refreshData();
                }
            });
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registering in onStart and unregistering in onStop means download broadcasts reload the
        // list only while the activity is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(endDmsDocumentsDownloadBroadcastReceiver, new IntentFilter("com.renvalor.dmslib.END_DEQUEUE_DMS"));
    }

    @Override
    protected void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(endDmsDocumentsDownloadBroadcastReceiver);
    }

    @Override
    protected void onFragmentRetrieved(HRFragment fragment, String tag) {
        // After recreation the fragment already present is bound to the field, so later calls
        // reach the instance on screen.
        if (tag.equals(DMS_DOC_LIST_FRAGMENT)) {
            if (fragment instanceof DmsDocListViewerFragment) {
                dmsDocListViewerFragment = (DmsDocListViewerFragment)fragment;
            }
        }
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle out) {
        super.onSaveMemoryData(out);
        // Uses the same "documentContainer" key as getIntentForDmsContainer, so both paths read
        // the container the same way.
        out.put("documentContainer", entryContainer);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle in) {
        super.onRestoreMemoryData(in);
        entryContainer = (IZDmsEntryContainer)in.get("documentContainer");
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }

    @Override
    protected int getBottomButtonsWithIconsType() {
        return 1;
    }

    @Override
    protected boolean shouldShowButtonsActions() {
        // Re-read whenever invalidateBottomAppBar runs in onSelectionModeChanged.
        return isSelectionMode;
    }

    private void initializeAttachmentSelector(Context context) {
        attachmentsSelectorManager = new AttachmentsSelectorManager.Builder(context)
            .forContext(attachmentContext)
            .setAttachmentSelectedListener(this)
            .build();

        // The selector must be attached to the hosting FragmentActivity's fragment manager;
        // getFragmentActivityOrThrow throws when the context does not resolve to one.
        attachmentsSelectorManager.initialize(HostActivityResolver.getFragmentActivityOrThrow(context, getClass()).getSupportFragmentManager());
    }

    @Override
    public void onAttachmentSelected(final AttachmentData attachmentData, final AttachmentHandler attachmentHandler) {
        // A fresh task is made for each attachment and reports back through onDocumentSaved or the
        // two error callbacks below.
        CreateDmsEntryAsyncTask createDmsEntryAsyncTask = new CreateDmsEntryAsyncTask();
        createDmsEntryAsyncTask.setOnDocumentSavedCallback(this);

        // The size check is installed only when the container has a limit, where -1 means
        // unlimited.
        if (entryContainer != null && entryContainer.getMaxPendingSize() > -1) {
            createDmsEntryAsyncTask.setOnAttachmentDataCheck(new CreateDmsEntryAsyncTask.OnAttachmentDataCheck() {
                @Override
                public void checkAttachmentData(AttachmentData attachmentData, errorInfo errorInfo) {
                    // Rejects the attachment when it would push the pending total over the limit:
                    // with a limit of 100, 70 pending and an attachment of 40, 110 > 100 adds an
                    // error.
                    if (entryContainer.getMaxPendingSize() > -1 && entryContainer.getCurrentPendingSize() + attachmentData.getSize() > entryContainer.getMaxPendingSize()) {
                        errorItem item = new errorItem();
                        item.setNativeErrorMessageId(R.string.dms_attachments_size_error);
                        errorInfo.addError(item);
                    }
                }
            });
        }

        // The task receives the attachment, its handler, the originator and the user id taken from
        // the intent.
        createDmsEntryAsyncTask.execute(new CreateDmsEntryAsyncTask.DocumentData()
            .setAttachmentData(attachmentData)
            .setAttachmentHandler(attachmentHandler)
            .setOriginator(attachmentOriginator)
            .setUserId(attachmentUserId));
    }

    /**
     * Selection failures produce no message here.
     */
    @Override
    public void onAttachmentSelectedError(Uri uri, String attachmentname, String errormessage) {

    }


    @Override
    public void onDocumentSaved(ZDms zDms) {
        // Without a container the saved entry is not added, and dataChanged stays false.
        if (entryContainer != null) {
            entryContainer.addDocument(zDms);
            dmsDocListViewerFragment.refreshData();
            dataChanged=true;
        }
    }

    @Override
    public void onDocumentSaveError(errorInfo errorInfo) {
        // Shows a generic message; the details in errorInfo are not displayed.
        Toast.makeText(this, com.renvalor.hruilib.R.string.document_save_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDocumentCannotHandleAttachment(errorInfo errorInfo) {
        // The text from errorInfo is formatted into the shown message.
        Toast.makeText(this, getString(com.renvalor.hruilib.R.string.cannot_handle_attachment, errorInfo.toStringUI(this)), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClicked(final IZDms dmsItem) {

        Intent intent = null;
        try {
            // DocumentViewer may return null, and then nothing is opened.
            intent = DocumentViewer.getIntent(this, dmsItem);
            if (intent != null) {
                startActivityForResult(intent, OPEN_DOCUMENT_REQUEST_CODE);
            }
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(this, com.renvalor.hruilib.R.string.no_application_found, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onNewDmsItemRequested() {
        // The chosen attachment arrives later through onAttachmentSelected.
        attachmentsSelectorManager.startAttachmentSelection();
    }

    @Override
    public void onSelectionChanged(List<IZDms> selectedDocuments) {

    }

    @Override
    public void onSelectionModeChanged(boolean selectionMode) {
        // Invalidating the bar makes shouldShowButtonsActions and onPrepareButtonsActions run
        // again with the new mode.
        this.isSelectionMode = selectionMode;
        invalidateBottomAppBar();
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        return ContextCompat.getDrawable(context, com.renvalor.hruilib.R.drawable.icon_checkmark);
    }

    @Override
    protected String getMainActionDescription(Context context) {
        return context.getString(com.renvalor.hruilib.R.string.save_attachments);
    }

    @Override
    protected void onMainActionSelected(boolean shortPress) {
        // Unsaved changes are written by the container's doSaveLinks in a background job, and only
        // onJobExecuted then finishes; without changes the activity finishes at once.
        if (dataChanged) {
            final errorInfo errorInfo = new errorInfo();
            SimpleAsyncJob<Boolean> job = new SimpleAsyncJob<Boolean>() {
                @Override
                public Boolean onExecuteInBackground(Bundle argsIn, errorInfo errorInfo) {
                    return entryContainer.doSaveLinks(errorInfo);
                }

                @Override
                public void onJobExecuted(Boolean jobResult) {
                    // Finishes with RESULT_OK without inspecting the Boolean result.
                    setResult(RESULT_OK);
                    finish();
                }
            };

            createAsyncJobManager(job, errorInfo).execute();

        } else {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void onBackPressed() {

       // With unsaved changes, leaving needs confirmation; a negative answer does nothing, so the
       // user stays on the screen.
       if (dataChanged) {
           PositiveNegativeGenericMessageDialogFragment dialogFragment = PositiveNegativeGenericMessageDialogFragment.newInstance(com.renvalor.hruilib.R.string.htr_editor_data_not_saved, com.renvalor.hruilib.R.string.htr_editor_data_not_saved_message);

           dialogFragment.setOnButtonPressedListener(new PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener() {
               @Override
               public void onPositiveResponse() {
                   // The qualified super call is needed inside the anonymous listener; calling
                   // onBackPressed here would reach this override and show the dialog again.
                   DmsImagesContainerActivity.super.onBackPressed();
               }

               @Override
               public void onNegativeResponse() {

               }
           });

           dialogFragment.show(getSupportFragmentManager(), DATA_NOT_SAVED_FRAGMENT_TAG);
       } else {
           super.onBackPressed();
       }
    }



    @Override
    protected void onCreateButtonsActions(ActionsMenu menu) {
        super.onCreateButtonsActions(menu);

        // Adds the single delete action that onPrepareButtonsActions enables and
        // onButtonActionMenuItemSelected handles.
        menu.addMenuItem(new ActionMenuItem()
            .setId(com.renvalor.hruilib.R.id.attachment_delete_item)
            .setTitleId(com.renvalor.hruilib.R.string.attachment_delete)
            .setIconId(com.renvalor.hruilib.R.drawable.icon_bin)
            .setColorId(com.renvalor.hruilib.R.color.hrapp_text_button_text_color_red)
            .setTextColorId(com.renvalor.hruilib.R.color.color_theme_on_red));

    }

    @Override
    protected void onPrepareButtonsActions(ActionsMenu menu) {
        super.onPrepareButtonsActions(menu);

        // With no fragment there is no selection, and delete is disabled.
        List<IZDms> selectedDocuments = dmsDocListViewerFragment != null ? dmsDocListViewerFragment.getSelectedItems() : null;
        if (selectedDocuments != null) {
            // Delete is enabled only when the container allows removing every selected document.
            // An empty selection leaves the flag true, and the click handler then asks the user to
            // select.
            boolean allEnabled = true;
            for (IZDms iZDms : selectedDocuments) {
                if (!entryContainer.canRemoveDocument(iZDms)) {
                    allEnabled = false;
                    break;
                }
            }

            menu.findItemById(com.renvalor.hruilib.R.id.attachment_delete_item).setEnabled(allEnabled);
        } else {
            menu.findItemById(com.renvalor.hruilib.R.id.attachment_delete_item).setEnabled(false);
        }
    }

    @Override
    protected void onButtonActionMenuItemSelected(ActionsMenu menu, ActionMenuItem menuItem) {
        List<IZDms> selectedDocuments = dmsDocListViewerFragment.getSelectedItems();

        if (selectedDocuments.size() == 0) {
            Toast.makeText(this, com.renvalor.hruilib.R.string.select_an_attachment, Toast.LENGTH_SHORT).show();
        } else if (menuItem.getId() == com.renvalor.hruilib.R.id.attachment_delete_item) {
            // Removes every selected document, refreshes the list once and marks the data as
            // changed.
            for (IZDms selectedDocument : selectedDocuments) {
                entryContainer.removeDocument(selectedDocument);
            }
            dmsDocListViewerFragment.refreshData();
            dataChanged=true;
        }
    }

    /**
     * The container is passed as an object through MemoryBundleMap rather than as an intent extra,
     * and only the integer key from addBundle travels in the intent; onCreate takes the bundle
     * back with removeBundle.
     */
    public static Intent getIntentForDmsContainer(Context context, final IZDmsEntryContainer entryContainer, boolean allowAddDocument, String documentsTitle, String attachmentContext, String attachmentOriginator, int attachmentUserId) {
        Intent intent = new Intent(context, DmsImagesContainerActivity.class);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put("documentContainer", entryContainer);
        return intent.putExtra("documentContainerKey", MemoryBundleMap.getInstance().addBundle(bundle)).putExtra("title", documentsTitle)
            .putExtra("allowDmsDocAdd", allowAddDocument).putExtra("attachmentContext", attachmentContext)
            .putExtra("attachmentOriginator", attachmentOriginator).putExtra("userId", attachmentUserId);
    }


}

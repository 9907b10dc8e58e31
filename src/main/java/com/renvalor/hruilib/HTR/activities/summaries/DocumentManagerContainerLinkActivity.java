/*
 * Shows a document manager through DocumentManagerContainerLinkFragment and lets the user attach
 * it to a container or detach it from one. The caller builds the Intent with getIntent, which
 * passes the item via a MemoryBundle key, a title and a fromDocumentEditor flag. The flag survives
 * recreation through the saved state, decides whether the close/send bottom menu appears, and is
 * passed on to the fragment. After onCreate starts a background complete load, an END_DEQUEUE
 * local broadcast, received only between onStart and onStop, reloads the item by key and refreshes
 * the menus. Closing sets result 1, while sending, attaching or detaching sets result 2 and
 * finishes.
 */
package com.renvalor.hruilib.HTR.activities.summaries;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerUI;
import com.renvalor.hrobjects.HTR.workobjects.HTRFactory;
import com.renvalor.hruilib.HTR.activities.editors.DocumentManagerEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.HTREditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.helpers.DocumentManagerActionHelper;
import com.renvalor.hruilib.HTR.fragments.summaries.DocumentManagerContainerLinkFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;

public class DocumentManagerContainerLinkActivity extends HTREditorActivity<DocumentManagerContainerLinkFragment, IHTRDocumentManagerBO> implements  DocumentManagerContainerLinkFragment.OnDocumentManagerEditRequestedListener, DocumentManagerContainerLinkFragment.OnCandidateContainerChangedListener {

    private static final String FROM_DOCUMENT_EDITOR_TAG = "fromDocumentEditor";
    private static final String TITLE_TAG = "title";

    private static final int EDIT_DOCUMENT_REQUEST_CODE = 6521;    //Request code for retrieving data on edit document request from Activity Result

    private boolean fromDocumentEditor;

    private BroadcastReceiver endDequeueBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null){
            // The default of true applies only when the key is missing; the saved value takes
            // precedence over the Intent once the activity has been recreated.
            this.fromDocumentEditor = savedInstanceState.getBoolean(FROM_DOCUMENT_EDITOR_TAG, true);
        }else{
            this.fromDocumentEditor = getIntent().getBooleanExtra(FROM_DOCUMENT_EDITOR_TAG, true);
        }

        this.endDequeueBroadcastReceiver = new EndDequeueBroadcastReceiver();
        setTitle(getIntent().getStringExtra(TITLE_TAG));

        // The item is only partially loaded on entry, so the fragment is refreshed a second time
        // once the full data arrives.
        doAsyncCompleteLoadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the receiver active only while
        // the activity is started; dequeue broadcasts sent while it is stopped are missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(endDequeueBroadcastReceiver, new IntentFilter("com.renvalor.hruilib.END_DEQUEUE"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(endDequeueBroadcastReceiver);
    }

    private void doAsyncCompleteLoadData() {

        errorInfo errinfo;

        errinfo = new errorInfo();
        createAsyncJobManager(null, new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle bdl, errorInfo errinfo) {

                // Runs off the main thread and fills the inherited item in place, recording any
                // failure in errinfo; the fragment is refreshed only if no error was recorded.
                item.doCompleteLoadData(errinfo);

                return errinfo.isAllOk();
            }

            @Override
            public void onJobExecuted(Boolean result) {
                if(result == true) refreshFragment();
            }
        }, errinfo).execute();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(FROM_DOCUMENT_EDITOR_TAG, this.fromDocumentEditor);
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
    protected boolean shouldShowBottomMenu() {
        // The close/send bottom menu exists only when this screen was opened from the document
        // editor.
        return this.fromDocumentEditor;
    }

    @Override
    protected int getBottomMenuId() {
        return R.menu.menu_bottom_close_send_default_menu;
    }

    @Override
    protected void onPrepareBottomMenu(Menu menu) {
        super.onPrepareBottomMenu(menu);

        // Send stays visible but is disabled whenever the item does not allow the user to save a
        // draft.
        menu.findItem(R.id.send_item_id).setEnabled(item.mayUserSaveDraft());
    }

    @Override
    protected boolean onActionSelected(Menu menu, MenuItem item) {
        // The base class gets the first chance to handle the selection; the close and send
        // branches run only when it returned false.
        boolean res = super.onActionSelected(menu, item);

        if(!res) {

            if (item.getItemId() == R.id.close_item_id) {

                // Result code 1 means closed without sending, as opposed to 2, which is used after
                // send, attach or detach.
                setResult(1);
                finish();

            } else if (item.getItemId() == R.id.send_item_id) {

                errorInfo errinfo = new errorInfo();

                // When this check fails, nothing is sent, but the selection is still reported as
                // handled below.
                if (this.item.canUserSaveDraft(this, errinfo)) {

                    DocumentManagerActionHelper helper = new DocumentManagerActionHelper(this.item);

                    helper.sendDocumentsManager(this, errinfo, new DocumentManagerActionHelper.DocumentsSendCallback() {
                        @Override
                        public void onDocumentsManagerSendEnqueued() {
                            // The result is set and the activity finished only after the helper
                            // reports that sending was enqueued, and the result carries the
                            // current item back to the caller.
                            setResult(2, getActivityReturnData(DocumentManagerContainerLinkActivity.this.item));
                            finish();
                        }
                    });

                }
            } else {
                // Returns false for any menu id other than close or send, so the selection is not
                // consumed.
                return res;
            }

            // Close and send both count as handled, even when the send check failed.
            res = true;

        }

        return res;
    }

    @Override
    protected Drawable getMainActionIcon(Context ctx) {

        if(getFragment() != null) {
            // Without a fragment there is no icon, which matches getMainActionEnabled being false
            // in that case.
            return ctx.getDrawable(R.drawable.icon_convertmoney);
        }else{
            return null;
        }
    }

    @Override
    protected boolean getMainActionEnabled() {
        // Enabled only with a fragment present, an item whose type is TYPE_DRAFT, and the fragment allowing
        // attachment.
        return getFragment() != null && this.item.getType() == IHTRDocumentManagerUI.TYPE_DRAFT && getFragment().canAttachToContainer();
    }

    @Override
    protected void onMainActionSelected(boolean checked) {
       if(getFragment() != null){
           getFragment().attachToContainer();
       }
    }

    @Override
    protected DocumentManagerContainerLinkFragment createNewFragment() {
        // The fragment receives the same flag, so its behaviour follows the entry path as well.
        return DocumentManagerContainerLinkFragment.newInstance(this.fromDocumentEditor);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-cancelled result from the edit screen replaces item with the one read from the
        // returned data, only if that is non-null, and then refreshes the fragment.
        if(requestCode == EDIT_DOCUMENT_REQUEST_CODE && (resultCode != RESULT_CANCELED)) {

            IHTRDocumentManagerBO editedItem = getItemFromIntent(data);

            if(editedItem != null) {
                item = editedItem;
                refreshFragment();
            }

        }

    }

    private class EndDequeueBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without an errorInfo extra, or whose errorInfo reports a failure, is
            // ignored, as is one arriving before the fragment exists.
            errorInfo errinfo = intent.getParcelableExtra("errorInfo");

            if(errinfo != null && errinfo.isAllOk() && getFragment() != null) {

                // A fresh errorInfo is used for the reload, so the one received in the broadcast
                // is not reused.
                errinfo = new errorInfo();

                createAsyncJobManager(new SimpleAsyncJob<IHTRDocumentManagerBO>() {
                    @Override
                    public IHTRDocumentManagerBO onExecuteInBackground(Bundle bundle, errorInfo errorInfo) {
                        // Rebuilds the item from the key of the fragment's current item, picking
                        // up changes made by the dequeued work.
                        IHTRDocumentManagerBO newItem = HTRFactory.factoryFromKey(getFragment().getItem().getKey(), errorInfo);

                        return newItem;
                    }

                    @Override
                    public void onJobExecuted(IHTRDocumentManagerBO result) {

                        item = result;
                        getFragment().setItem(result);
                        // Both menus are rebuilt because the reloaded item may change the type and
                        // draft permissions they depend on.
                        invalidateOptionsMenu();
                        invalidateBottomAppBar();
                    }
                }, errinfo).execute();
            }
        }
    }

    public static Intent getIntent(Context ctx, IHTRDocumentManagerBO documentManager, String title, boolean fromDocumentEditor){

        Intent intent = new Intent(ctx, DocumentManagerContainerLinkActivity.class);

        MemoryBundle stateBundle = new MemoryBundle();
        // Only the int key returned by addBundle goes into the Intent; the object itself stays in
        // memory under "item".
        stateBundle.put("item", documentManager);

        int stateBundleKey = MemoryBundleMap.getInstance().addBundle(stateBundle);

        intent.putExtra("itemKey", stateBundleKey);
        intent.putExtra(TITLE_TAG, title);
        intent.putExtra(FROM_DOCUMENT_EDITOR_TAG, fromDocumentEditor);

        return intent;

    }

    @Override
    public void onCandidateContainerChanged() {
       invalidateBottomAppBar();
    }

    @Override
    public void onDocumentManagerEditRequested(IHTRDocumentManagerBO documentsManager) {
        // The editor is opened with its own flag set to false, and its result comes back in
        // onActivityResult under EDIT_DOCUMENT_REQUEST_CODE.
        Intent intent = DocumentManagerEditorActivity.getIntentForDocumentEdit(this, documentsManager.getKey(), false);
        startActivityForResult(intent, EDIT_DOCUMENT_REQUEST_CODE);
    }

    @Override
    public void onDocumentAttachedToContainer(IHTRDocumentManagerContainer attachedTo) {
        Toast.makeText(this, getString(R.string.document_manager_attached_to_container, attachedTo.getItemViewTitle(this)), Toast.LENGTH_SHORT).show();
        // Attaching and detaching return result 2, the same code as a successful send, so the
        // caller handles all three the same way.
        setResult(2);
        finish();
    }

    @Override
    public void onDocumentDetachedFromContainer(IHTRDocumentManagerContainer detachedFrom) {
        Toast.makeText(this, getString(R.string.document_manager_detached_from_container, detachedFrom.getItemViewTitle(this)), Toast.LENGTH_SHORT).show();
        setResult(2);
        finish();
    }
}

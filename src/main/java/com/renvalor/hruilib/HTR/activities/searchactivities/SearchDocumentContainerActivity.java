/*
 * Lets the user pick one document manager container from a candidate list, shown with subtitles
 * and a fixed title resource. The static getIntent puts the document manager business object into
 * a MemoryBundle, registers it in the process-wide MemoryBundleMap, and sends only the resulting
 * int key through the Intent. onCreate uses that key to take the bundle back out and recover the
 * object. After a recreation, the object comes back through onSaveMemoryData and
 * onRestoreMemoryData instead. getItemsList passes the object to HTRLister to get the candidates.
 */
package com.renvalor.hruilib.HTR.activities.searchactivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.utilities.SelectableItemsActivity;

import java.util.List;

public class SearchDocumentContainerActivity extends SelectableItemsActivity<IHTRDocumentManagerContainer> {

    private IHTRDocumentManagerBO documentManagerBO;

    private static final String DOCUMENT_MANAGER_TAG = "documentManager";
    private static final String DOCUMENT_MANAGER_KEY_TAG = "documentManagerKey";


    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Yields 0 when the extra is absent, for instance when the activity was not started
        // through getIntent.
        int documentManagerBundleKey = getIntent().getIntExtra(DOCUMENT_MANAGER_KEY_TAG, 0);

        // If no bundle matches the key, as after a recreation, documentManagerBO keeps the value
        // onRestoreMemoryData gave it, else it stays null and is handed to the lister as such.
        MemoryBundle documentManagerBundle = MemoryBundleMap.getInstance().removeBundle(documentManagerBundleKey);
        if (documentManagerBundle != null) {
            this.documentManagerBO = (IHTRDocumentManagerBO) documentManagerBundle.get(DOCUMENT_MANAGER_TAG);
        }
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle outState) {
        super.onSaveMemoryData(outState);
        // The business object is stored in the memory bundle rather than the platform Bundle, so
        // it survives recreation without being parcelled.
        outState.put(DOCUMENT_MANAGER_TAG, this.documentManagerBO);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle savedState) {
        super.onRestoreMemoryData(savedState);
        this.documentManagerBO = (IHTRDocumentManagerBO) savedState.get(DOCUMENT_MANAGER_TAG);
    }

    @Override
    protected String getTitle(Context ctx) {
        return ctx.getString(R.string.select_a_travel);
    }

    public static Intent getIntent(Context ctx, IHTRDocumentManagerBO documentManager){
        MemoryBundle stateBundle = new MemoryBundle();
        stateBundle.put(DOCUMENT_MANAGER_TAG, documentManager);

        // The returned key is the only link between the Intent and the object, so it is the only
        // thing put in the extras.
        int stateBundleKey = MemoryBundleMap.getInstance().addBundle(stateBundle);

        Intent intent = new Intent(ctx, SearchDocumentContainerActivity.class);
        intent.putExtra(DOCUMENT_MANAGER_KEY_TAG, stateBundleKey);

        return intent;
    }

    @Override
    protected  List<IHTRDocumentManagerContainer> getItemsList(errorInfo errinfo) {

        // Any listing failure is reported through the errinfo that the base class supplies, not by
        // an exception.
        List<IHTRDocumentManagerContainer> candidates = HTRLister.doListDocumentManagerContainerCandidates(this.documentManagerBO, errinfo);

        return candidates;
    }

    @Override
    protected boolean hasMultiSelection() {
        return false;
    }

    @Override
    protected boolean showSubtitles() {
        return true;
    }
}

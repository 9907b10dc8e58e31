/*
 * Edits one document manager, either from a key passed as a memory bundle or, without that key,
 * from the item extras handled by HTREditorActivity. The main action copies the fragment's fields
 * into the item, validates and saves it, and ends with RESULT_OK carrying the saved item.
 * openContainerLink, called by the fragment's link button, saves first and then opens the link
 * screen. When that screen returns anything but RESULT_CANCELED, the item is read again by its
 * key, set as the result and shown again in the fragment.
 */
package com.renvalor.hruilib.HTR.activities.editors;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerIdent;
import com.renvalor.hrobjects.HTR.workobjects.HTRFactory;
import com.renvalor.hruilib.HTR.activities.summaries.DocumentManagerContainerLinkActivity;
import com.renvalor.hruilib.HTR.fragments.editors.DocumentManagerEditorFragment;
import com.renvalor.hruilib.R;

/**
 * Edits a document manager read by its key and saves it (RESULT_OK with the saved item); with
 * allowContainerLink it also opens the link of the document to a travel.
 */
public class DocumentManagerEditorActivity extends HTREditorActivity<DocumentManagerEditorFragment, IHTRDocumentManagerBO> {
  private static final String DOCUMENT_KEY = "documentKey";
  private static final String ALLOW_CONTAINER_LINK = "allowContainerLink";
  /**
   * Distinct from the link fragment's request code, so results from the two screens are not
   * confused.
   */
  private static final int LINK_REQUEST_CODE = 6523;

  /**
   * Only an int handle goes into the Intent; the key object itself stays in process memory in
   * MemoryBundleMap until getItemFromIntent removes it.
   */
  public static Intent getIntentForDocumentEdit(Context ctx, IHTRDocumentManagerIdent key, boolean allowContainerLink) {
    MemoryBundle bundle = new MemoryBundle();
    bundle.put(DOCUMENT_KEY, key);
    return new Intent(ctx, DocumentManagerEditorActivity.class)
        .putExtra(DOCUMENT_KEY, MemoryBundleMap.getInstance().addBundle(bundle))
        .putExtra(ALLOW_CONTAINER_LINK, allowContainerLink);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // item is null when the key could not be resolved, and then the default title stays.
    if (item != null) setTitle(item.getSummaryTitle(this));
  }

  @Override
  protected IHTRDocumentManagerBO getItemFromIntent(Intent intent) {
    // removeBundle takes the bundle out of the map, so the handle can be resolved only once; later
    // calls find nothing and fall back to the superclass.
    MemoryBundle bundle = intent != null && intent.hasExtra(DOCUMENT_KEY)
        ? MemoryBundleMap.getInstance().removeBundle(intent.getIntExtra(DOCUMENT_KEY, 0)) : null;
    // Without a DOCUMENT_KEY extra, or with a handle already consumed, the superclass reads the
    // "itemKey" extras instead.
    if (bundle == null) return super.getItemFromIntent(intent);
    errorInfo err = new errorInfo();
    IHTRDocumentManagerBO bo = HTRFactory.factoryFromKey((IHTRDocumentManagerIdent) bundle.get(DOCUMENT_KEY), err);
    // Errors are shown but the factory's result is still returned, which can be null; a null item
    // disables the main action.
    if (!err.isAllOk()) Toast.makeText(this, err.toStringUI(this), Toast.LENGTH_LONG).show();
    return bo;
  }

  @Override
  protected DocumentManagerEditorFragment createNewFragment() {
    // The link button of the fragment depends on this flag, which defaults to false when the extra
    // is absent.
    return DocumentManagerEditorFragment.newInstance(getIntent().getBooleanExtra(ALLOW_CONTAINER_LINK, false));
  }

  @Override protected boolean shouldInflateBottomNavigation() { return true; }
  @Override protected boolean shouldShowMainAction() { return true; }
  @Override protected Drawable getMainActionIcon(Context ctx) { return ctx.getDrawable(R.drawable.icon_checkmark); }
  /**
   * A document that can no longer change keeps the checkmark disabled.
   */
  @Override protected boolean getMainActionEnabled() { return item != null && item.canChange(); }

  /** Saves the changes; the activity ends when they are valid. */
  @Override
  protected void onMainActionSelected(boolean longPress) {
    if (getFragment() == null || item == null) return;
    // Fields are copied into the item first, so validate and save see what the user typed.
    getFragment().applyChanges();
    errorInfo err = new errorInfo();
    // Save runs only when validate returns true; errors from either step land in the same err.
    if (item.validate(this, err)) item.doSave(err);
    // Any error keeps the editor open with its message, so the user can correct the fields.
    if (!err.isAllOk()) {
      Toast.makeText(this, err.toStringUI(this), Toast.LENGTH_LONG).show();
      return;
    }
    // The saved item goes back through the memory-bundle extras of getActivityReturnData.
    setResult(RESULT_OK, getActivityReturnData(item));
    finish();
  }

  /** Saves the changes and opens the link of the document to a travel. */
  public void openContainerLink() {
    errorInfo err = new errorInfo();
    // The fragment calls applyChanges before this, so the save includes the current field values.
    if (item.validate(this, err)) item.doSave(err);
    // The link screen opens only after a successful save; otherwise the error is shown and nothing
    // opens.
    if (err.isAllOk())
      startActivityForResult(DocumentManagerContainerLinkActivity.getIntent(this, item, item.getSummaryTitle(this), true), LINK_REQUEST_CODE);
    else Toast.makeText(this, err.toStringUI(this), Toast.LENGTH_LONG).show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // RESULT_OK and any other non-cancelled code are both treated as a possible change of the
    // link.
    if (requestCode != LINK_REQUEST_CODE || resultCode == RESULT_CANCELED) return;
    // The link screen works on its own objects, so the document is read again from storage; when
    // the read fails the current item is kept.
    IHTRDocumentManagerBO reloaded = HTRFactory.factoryFromKey(item.getKey(), new errorInfo());
    if (reloaded != null) item = reloaded;
    // The result is set now, so the caller gets the reloaded item even if the user later leaves
    // without saving.
    setResult(RESULT_OK, getActivityReturnData(item));
    // Rebinds the fragment, which updates the fields and the link button, and refreshes the bottom
    // bar.
    refreshFragment();
  }
}

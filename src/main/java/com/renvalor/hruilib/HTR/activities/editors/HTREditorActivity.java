package com.renvalor.hruilib.HTR.activities.editors;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Shows one HTR object (item, passed in a MemoryBundle: "item" under the int extra "itemKey") in
 * the fragment of createNewFragment, with an optional bottom menu. The same extras carry the
 * object back in the result data (getActivityReturnData / getItemFromIntent).
 */
public abstract class HTREditorActivity<F extends HRFragment & HTREditorActivity.ItemFragment<T>, T> extends HRBottomComponentsActivity {
  private static final String ITEM = "item";
  private static final String ITEM_KEY = "itemKey";
  private static final String FRAGMENT_TAG = "htrEditorFragment";

  /** A fragment that shows the item of the activity. */
  public interface ItemFragment<T> {
    void setItem(T item);
  }

  protected T item;

  protected abstract F createNewFragment();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setDisplayHomeAsUpEnabled(true);
    if (savedInstanceState == null) item = getItemFromIntent(getIntent());
  }

  /** The fragment is created here, after the subclass's onCreate has set up what it needs. */
  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    if (getFragment() == null) {
      F fragment = createNewFragment();
      fragment.setItem(item);
      getSupportFragmentManager().beginTransaction().replace(R.id.base_content, fragment, FRAGMENT_TAG).commitNow();
    } else {
      getFragment().setItem(item);
    }
    super.onPostCreate(savedInstanceState);
  }

  @Override
  protected void onSaveMemoryData(MemoryBundle outState) {
    super.onSaveMemoryData(outState);
    outState.put(ITEM, item);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void onRestoreMemoryData(MemoryBundle savedState) {
    super.onRestoreMemoryData(savedState);
    item = (T) savedState.get(ITEM);
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  @SuppressWarnings("unchecked")
  protected F getFragment() {
    return (F) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
  }

  /** Shows item again in the fragment and updates the bottom bar. */
  protected void refreshFragment() {
    if (getFragment() != null) getFragment().setItem(item);
    invalidateBottomAppBar();
  }

  @SuppressWarnings("unchecked")
  protected T getItemFromIntent(Intent intent) {
    MemoryBundle bundle = intent != null ? MemoryBundleMap.getInstance().removeBundle(intent.getIntExtra(ITEM_KEY, 0)) : null;
    return bundle != null ? (T) bundle.get(ITEM) : null;
  }

  protected Intent getActivityReturnData(T item) {
    MemoryBundle bundle = new MemoryBundle();
    bundle.put(ITEM, item);
    return new Intent().putExtra(ITEM_KEY, MemoryBundleMap.getInstance().addBundle(bundle));
  }

  /** Menu resource of the bottom menu; 0 for none. */
  protected int getBottomMenuId() { return 0; }

  protected boolean shouldShowBottomMenu() { return true; }

  protected void onPrepareBottomMenu(Menu menu) { }

  /** A bottom menu item was tapped; returns true when handled. */
  protected boolean onActionSelected(Menu menu, MenuItem item) { return false; }

  @Override
  public void invalidateBottomAppBar() {
    super.invalidateBottomAppBar();
    if (getBottomMenuId() != 0 && shouldShowBottomMenu()) {
      bottomAppBar.replaceMenu(getBottomMenuId());
      Menu menu = bottomAppBar.getMenu();
      onPrepareBottomMenu(menu);
      bottomAppBar.setOnMenuItemClickListener(menuItem -> onActionSelected(menu, menuItem));
    } else {
      bottomAppBar.getMenu().clear();
    }
  }
}

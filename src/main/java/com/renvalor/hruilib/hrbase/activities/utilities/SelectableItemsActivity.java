/*
 * Shows the items a subclass loads in getItemsList as a full-screen ListView and finishes with
 * RESULT_OK once a choice is made. onCreate builds the list around the shared items list, which
 * starts empty, and onPostCreate runs getItemsList on a background job and refills that same list,
 * so the adapter only needs a redraw. Without multi selection a tap returns the tapped item at
 * once. With multi selection the rows are checkable, and the bottom bar's main action returns the
 * checked ones; it is enabled only while at least one row is checked. The chosen items travel
 * through MemoryBundleMap, not the Intent, and the caller reads them once with getSelectedItems.
 */
package com.renvalor.hruilib.hrbase.activities.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items of getItemsList and returns the chosen ones (RESULT_OK; read them with
 * getSelectedItems): a tap returns the item with single selection, the main action returns the
 * checked items with multi selection.
 */
public abstract class SelectableItemsActivity<T extends ISelectableItem> extends HRBottomComponentsActivity {
  /**
   * Intent extra that holds the MemoryBundleMap key; SELECTED is the key of the list inside that
   * bundle.
   */
  private static final String SELECTED_KEY = "selectedKey";
  private static final String SELECTED = "selected";

  private ListView listView;
  /**
   * Backing list of the adapter, kept as one instance: onJobExecuted clears and refills it rather
   * than replacing it, so adapter positions and indexes here always match.
   */
  private final List<T> items = new ArrayList<>();

  protected abstract String getTitle(Context ctx);

  protected abstract List<T> getItemsList(errorInfo errinfo);

  protected abstract boolean hasMultiSelection();

  protected abstract boolean showSubtitles();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getTitle(this));
    setDisplayHomeAsUpEnabled(true);
    listView = new ListView(this);
    // Only the multiple mode keeps checked positions; in NONE mode a tap is just a click, and the
    // main action that reads the checks stays hidden.
    listView.setChoiceMode(hasMultiSelection() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
    getContentContainer().addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Multi selection always gets the checkable one-line row, even when showSubtitles is true;
    // otherwise subtitles choose the two-line row and their absence chooses the one-line row.
    int row = hasMultiSelection() ? android.R.layout.simple_list_item_multiple_choice
        : showSubtitles() ? android.R.layout.simple_list_item_2 : android.R.layout.simple_list_item_1;
    listView.setAdapter(new ArrayAdapter<T>(this, row, android.R.id.text1, items) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter first fills text1 with the item's toString, and the title then
        // overwrites it; the one-line layouts have no text2, so sub is null there.
        View v = super.getView(position, convertView, parent);
        T item = getItem(position);
        ((TextView) v.findViewById(android.R.id.text1)).setText(item.getItemViewTitle(getContext()));
        TextView sub = v.findViewById(android.R.id.text2);
        // The text is set to empty rather than left alone because a recycled row would still show
        // the previous item's subtitle.
        if (sub != null) sub.setText(item.hasItemViewSubtitle() ? item.getItemViewSubtitle(getContext()) : "");
        return v;
      }
    });
    listView.setOnItemClickListener((parent, view, position, id) -> {
      // The tap has already toggled the row's check, and refreshing the bottom bar makes
      // getMainActionEnabled count the checked rows again.
      if (hasMultiSelection()) invalidateBottomAppBar();
      else returnSelection(java.util.Collections.singletonList(items.get(position)));
    });
  }

  /** The items are loaded here, after the subclass's onCreate has set up what getItemsList reads. */
  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    createAsyncJobManager(new SimpleAsyncJob<List<T>>() {
      @Override
      public List<T> onExecuteInBackground(Bundle bundle, errorInfo err) {
        // Runs off the main thread; errors go into err and end in onJobError.
        return getItemsList(err);
      }

      @Override
      public void onJobExecuted(List<T> result) {
        items.clear();
        // A null result leaves the list empty instead of failing.
        if (result != null) items.addAll(result);
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
      }

      @Override
      public void onJobError(errorInfo err) {
        // A failed load keeps whatever the list held and only shows the message.
        Toast.makeText(SelectableItemsActivity.this, err.toStringUI(SelectableItemsActivity.this), Toast.LENGTH_LONG).show();
      }
    }, new errorInfo()).execute();
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  @Override protected boolean shouldInflateBottomNavigation() { return hasMultiSelection(); }
  @Override protected boolean shouldShowMainAction() { return hasMultiSelection(); }
  @Override protected Drawable getMainActionIcon(Context context) { return context.getDrawable(R.drawable.icon_checkmark); }
  /**
   * The action stays disabled while listView is not yet created or while no row is checked.
   */
  @Override protected boolean getMainActionEnabled() { return listView != null && listView.getCheckedItemCount() > 0; }

  @Override
  protected void onMainActionSelected(boolean longPress) {
    List<T> selected = new ArrayList<>();
    SparseBooleanArray checked = listView.getCheckedItemPositions();
    // Walks item positions rather than the sparse array, so the result keeps list order; for
    // example, checks at 2 and then 0 give items 0 and 2 in that order.
    for (int i = 0; i < items.size(); i++) if (checked.get(i)) selected.add(items.get(i));
    returnSelection(selected);
  }

  private void returnSelection(List<T> selected) {
    MemoryBundle bundle = new MemoryBundle();
    bundle.put(SELECTED, selected);
    // Only the int key from MemoryBundleMap goes in the Intent; the list itself stays in memory,
    // so the items are not parcelled.
    setResult(Activity.RESULT_OK, new Intent().putExtra(SELECTED_KEY, MemoryBundleMap.getInstance().addBundle(bundle)));
    finish();
  }

  /** The items chosen, from the result data of the activity; empty when there are none. */
  @SuppressWarnings("unchecked")
  public static <T> List<T> getSelectedItems(Intent data) {
    // removeBundle takes the bundle out of the map, so a second call with the same Intent returns
    // an empty list. Null data, as after navigating up without setResult, also gives an empty
    // list.
    MemoryBundle bundle = data != null ? MemoryBundleMap.getInstance().removeBundle(data.getIntExtra(SELECTED_KEY, 0)) : null;
    return bundle != null ? (List<T>) bundle.get(SELECTED) : new ArrayList<>();
  }
}

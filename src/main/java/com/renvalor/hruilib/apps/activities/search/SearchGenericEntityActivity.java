/*
 * Lets the user search the entities of one level of an IHREntitiesTuple by keyword and returns the
 * chosen one. getIntent puts the tuple in a MemoryBundle registered with MemoryBundleMap and
 * passes only its integer key. On a first creation onCreate removes that bundle again; after
 * recreation the tuple comes back through onRestoreMemoryData. Each keyword change starts an
 * asynchronous search numbered by lastSearch, and show drops any result whose number is no longer
 * the latest. Tapping a row puts the entity in a new registered MemoryBundle and returns its key.
 */
package com.renvalor.hruilib.apps.activities.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the entity of one level of a tuple from the list the tuple gives for a keyword. It returns
 * RESULT_OK with extras index, selectedItemsDataKey (a MemoryBundleMap key) and
 * selectedItemsObjectKey (the key of the chosen IHREntityIdent in that bundle).
 */
public class SearchGenericEntityActivity extends HRActivity {
  /**
   * Intent extra holding the MemoryBundleMap key of the bundle that carries the tuple.
   */
  private static final String EXTRA_TUPLE_KEY = "tupleKey";
  private static final String EXTRA_INDEX = "index";
  private static final String EXTRA_CAPTION = "caption";
  /**
   * Key of the tuple both in the intent bundle and in the saved memory state.
   */
  private static final String TUPLE_KEY = "tuple";
  /**
   * Key of the chosen entity inside the result bundle, sent back as selectedItemsObjectKey.
   */
  private static final String SELECTED_KEY = "selectedEntity";

  /**
   * Set from the intent bundle on a first creation or by onRestoreMemoryData after recreation; if
   * it is still null, onCreate finishes the activity.
   */
  private IHREntitiesTuple tuple;
  private int index;
  /**
   * Entities of the last shown search, in the same order as the adapter's labels, so a clicked
   * position indexes both.
   */
  private final List<IHREntityIdent> items = new ArrayList<>();
  private ArrayAdapter<String> adapter;
  private TextView emptyView;
  /**
   * Number of the latest started search; only a result carrying this number is displayed.
   */
  private int lastSearch;

  /** The tuple travels in a MemoryBundle: the activity must run in this process. */
  public static Intent getIntent(Context context, IHREntitiesTuple tuple, int index, String caption) {
    MemoryBundle bundle = new MemoryBundle();
    bundle.put(TUPLE_KEY, tuple);
    return new Intent(context, SearchGenericEntityActivity.class).putExtra(EXTRA_INDEX, index).putExtra(EXTRA_CAPTION, caption)
        .putExtra(EXTRA_TUPLE_KEY, MemoryBundleMap.getInstance().addBundle(bundle));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With a saved state the intent's bundle was already removed on the first creation, so the
    // tuple must come from the restored memory data instead.
    if (tuple == null && savedInstanceState == null) {
      // A missing extra gives key 0, and a key with no bundle gives a null tuple; both end the
      // activity just below.
      MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(getIntent().getIntExtra(EXTRA_TUPLE_KEY, 0));
      tuple = bundle != null ? (IHREntitiesTuple) bundle.get(TUPLE_KEY) : null;
    }
    if (tuple == null) {
      // No result is set, so the caller receives the default canceled result.
      finish();
      return;
    }
    index = getIntent().getIntExtra(EXTRA_INDEX, 0);
    setTitle(getIntent().getStringExtra(EXTRA_CAPTION));
    setContentView(R.layout.apps_activity_search_generic_entity);
    ListView list = findViewById(R.id.search_entity_list);
    emptyView = findViewById(R.id.search_entity_empty);
    list.setEmptyView(emptyView);
    adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
    list.setAdapter(adapter);
    // The position can be used on items directly because show fills items and the adapter in the
    // same order.
    list.setOnItemClickListener((parent, view, position, id) -> select(items.get(position)));
    EditText keyword = findViewById(R.id.search_entity_keyword);
    keyword.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        search(s.toString());
      }
    });
    // First search with the field's current text, so the list is filled before any typing.
    search(keyword.getText().toString());
  }

  @Override
  protected void onSaveMemoryData(MemoryBundle outState) {
    // The tuple must be saved here because its intent bundle no longer exists after the first
    // onCreate.
    outState.put(TUPLE_KEY, tuple);
  }

  @Override
  protected void onRestoreMemoryData(MemoryBundle savedState) {
    tuple = (IHREntitiesTuple) savedState.get(TUPLE_KEY);
  }

  private void search(final String keyword) {
    // Example: typing fast starts searches 1 and 2; if search 1 finishes last, show sees 1 != 2
    // and discards it.
    final int search = ++lastSearch;
    final Context appContext = getApplicationContext();
    // Placeholder while the search runs; show replaces it with the error or the no-results text.
    emptyView.setText(R.string.search_entity_searching);
    createAsyncJobManager(new AsyncJob<List<IHREntityIdent>>() {
      @Override
      public List<IHREntityIdent> onExecuteInBackground(Bundle args, errorInfo err) {
        // Runs in the background, letting the tuple filter the entities of level index by the
        // keyword.
        return tuple.getEntitiesListByIndex(appContext, index, keyword, err);
      }

      @Override
      public void onJobExecuted(List<IHREntityIdent> result) {
        show(search, result, null);
      }

      @Override
      public void onNullResult() {
        // A null result is shown as an empty list.
        show(search, new ArrayList<>(), null);
      }

      @Override
      public void onJobError(errorInfo err) {
        // On error the list is emptied and the error text takes the place of the empty-view
        // message.
        show(search, new ArrayList<>(), err.toStringUI(SearchGenericEntityActivity.this));
      }
    }, new errorInfo()).execute();
  }

  /** Shows the result of a search unless a later one was started meanwhile. */
  private void show(int search, List<IHREntityIdent> result, String error) {
    if (search != lastSearch) {
      return;
    }
    items.clear();
    items.addAll(result);
    List<String> labels = new ArrayList<>();
    for (IHREntityIdent ident : items) {
      // An empty ident shows the "none" text. Otherwise the label is its description, falling back
      // to its code when the description is empty.
      labels.add(ident.isEmpty() ? getString(R.string.search_entity_none)
          : StringUtilities.isEmpty(ident.getDescription()) ? ident.getCode() : ident.getDescription());
    }
    adapter.clear();
    adapter.addAll(labels);
    // Only visible when the list is empty.
    emptyView.setText(error != null ? error : getString(R.string.search_entity_no_results));
  }

  private void select(IHREntityIdent ident) {
    MemoryBundle result = new MemoryBundle();
    result.put(SELECTED_KEY, ident);
    // The caller reads the bundle via selectedItemsDataKey and the entity via
    // selectedItemsObjectKey. index is sent back so the caller knows which tuple level was picked.
    setResult(RESULT_OK, new Intent().putExtra(EXTRA_INDEX, index)
        .putExtra("selectedItemsDataKey", MemoryBundleMap.getInstance().addBundle(result))
        .putExtra("selectedItemsObjectKey", SELECTED_KEY));
    finish();
  }
}

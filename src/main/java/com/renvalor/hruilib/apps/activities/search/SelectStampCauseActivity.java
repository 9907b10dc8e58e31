/*
 * Lists every stamp cause read from the database after a leading "none" row, and returns the
 * tapped choice. The choice is returned in a MemoryBundle registered with MemoryBundleMap.
 * onCreate loads the list synchronously with getItemsListSTATIC, a public static method that other
 * code can also call on its own.
 */
package com.renvalor.hruilib.apps.activities.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrobjects.TandA.HRStampCause;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a stamp cause. The first row means "no cause". Returns RESULT_OK with extras
 * selectedItemsDataKey (a MemoryBundleMap key) and selectedItemsObjectKey (key of the chosen
 * HRStampCause in that bundle, absent for "no cause").
 */
public class SelectStampCauseActivity extends HRActivity {
  private static final String SELECTED_KEY = "selectedCause";

  public static Intent getIntent(Context context) {
    return new Intent(context, SelectStampCauseActivity.class);
  }

  /** All the stamp causes, ordered by description. */
  public static List<HRStampCause> getItemsListSTATIC(errorInfo err) {
    // Stays empty when no row is returned.
    List<HRStampCause> list = new ArrayList<>();
    DbIteratorContainer it = new DbIteratorContainer();
    // One prototype object and one DbIteratorContainer drive the whole iteration; each call of
    // iterateOnNew yields a new row object until it returns null.
    HRStampCause proto = new HRStampCause(), row;
    while ((row = (HRStampCause) proto.iterateOnNew(it, err)) != null) list.add(row);
    return list;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.stamps__stamp_cause);
    // Read on the UI thread while the activity is created; the error info is not inspected here.
    final List<HRStampCause> causes = getItemsListSTATIC(new errorInfo());
    List<String> labels = new ArrayList<>();
    // Row 0 is "none", so every cause row is shifted by one.
    labels.add(getString(R.string.search_entity_none));
    for (HRStampCause c : causes) labels.add(c.getItemViewTitle(this));
    ListView list = new ListView(this);
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    // Example: tapping position 3 picks causes.get(2), and position 0 picks null.
    list.setOnItemClickListener((parent, view, position, id) -> select(position == 0 ? null : causes.get(position - 1)));
    setContentView(list);
  }

  private void select(HRStampCause cause) {
    MemoryBundle result = new MemoryBundle();
    // For "none" the bundle stays empty while the object key is still sent, so the caller's lookup
    // of that key finds nothing.
    if (cause != null) result.put(SELECTED_KEY, cause);
    // The caller fetches the result bundle through this MemoryBundleMap key.
    setResult(RESULT_OK, new Intent().putExtra("selectedItemsDataKey", MemoryBundleMap.getInstance().addBundle(result))
        .putExtra("selectedItemsObjectKey", SELECTED_KEY));
    finish();
  }
}

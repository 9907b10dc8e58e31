/*
 * Receives an HREntitiesMgr through a MemoryBundleMap entry, lists its favourites by nickname and
 * returns the one tapped. getSearchFavouriteIntent stores the manager in a bundle and puts only
 * the integer key in the intent. onCreate takes that bundle out of the map on a first start, and
 * onSaveMemoryData/onRestoreMemoryData carry the manager across recreation. With no manager the
 * screen closes at once; with no favourites it shows a no-results text instead of the list.
 */
package com.renvalor.hruilib.GTL.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the favourite entity tuples of an entities manager. Returns RESULT_OK with extras
 * selectedItemsDataKey (a MemoryBundleMap key) and selectedItemsObjectKey (key of the chosen
 * HREntitiesMgr.FavouriteItem in that bundle).
 */
public class FavouritesSelectionActivity extends HRActivity {
  /**
   * Names the intent extra that carries the MemoryBundleMap key, not the manager itself.
   */
  private static final String EXTRA_MGR_KEY = "entitiesMgrKey";
  private static final String MGR_KEY = "entitiesMgr";
  private static final String SELECTED_KEY = "selectedFavourite";

  private HREntitiesMgr entitiesMgr;

  /** The manager travels in a MemoryBundle: the activity must run in this process. */
  public static Intent getSearchFavouriteIntent(Context context, HREntitiesMgr entitiesMgr) {
    MemoryBundle bundle = new MemoryBundle();
    bundle.put(MGR_KEY, entitiesMgr);
    return new Intent(context, FavouritesSelectionActivity.class)
        .putExtra(EXTRA_MGR_KEY, MemoryBundleMap.getInstance().addBundle(bundle));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs only on a first start. A missing extra reads key 0. After recreation,
    // savedInstanceState is non-null and the manager saved through onSaveMemoryData is used
    // instead.
    if (entitiesMgr == null && savedInstanceState == null) {
      MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(getIntent().getIntExtra(EXTRA_MGR_KEY, 0));
      entitiesMgr = bundle != null ? (HREntitiesMgr) bundle.get(MGR_KEY) : null;
    }
    // With no manager from either path, the activity finishes without setting a result, which the
    // caller receives as RESULT_CANCELED.
    if (entitiesMgr == null) {
      finish();
      return;
    }
    setTitle(R.string.stamps__menu__favourites_entities__title);
    final List<HREntitiesMgr.FavouriteItem> favourites = entitiesMgr.getFavourites();
    List<String> labels = new ArrayList<>();
    // labels follows the order of favourites, so a list position indexes both lists.
    for (HREntitiesMgr.FavouriteItem f : favourites) labels.add(f.getNickname());
    ListView list = new ListView(this);
    TextView empty = new TextView(this);
    empty.setText(R.string.search_entity_no_results);
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    list.setOnItemClickListener((parent, view, position, id) -> select(favourites.get(position)));
    setContentView(labels.isEmpty() ? empty : list);
  }

  @Override
  protected void onSaveMemoryData(MemoryBundle outState) {
    outState.put(MGR_KEY, entitiesMgr);
  }

  @Override
  protected void onRestoreMemoryData(MemoryBundle savedState) {
    entitiesMgr = (HREntitiesMgr) savedState.get(MGR_KEY);
  }

  private void select(HREntitiesMgr.FavouriteItem favourite) {
    MemoryBundle result = new MemoryBundle();
    result.put(SELECTED_KEY, favourite);
    // The result travels the same way as the input: a new MemoryBundleMap key, plus the name under
    // which the chosen FavouriteItem sits in that bundle.
    setResult(RESULT_OK, new Intent().putExtra("selectedItemsDataKey", MemoryBundleMap.getInstance().addBundle(result))
        .putExtra("selectedItemsObjectKey", SELECTED_KEY));
    finish();
  }
}

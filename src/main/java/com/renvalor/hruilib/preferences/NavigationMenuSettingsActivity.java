/*
 * Lets the user reorder and trim the navigation menu's items in two lists on one screen, and then
 * save the result. onCreate builds two NavigableItemsAdapter instances over the navigation menu
 * from NavigationMenuItemsPreferences: one is filled with type 1 items and the other with type 2
 * items. Each adapter sits on its own RecyclerView with a drag-only ItemTouchHelper. All edits act
 * on the menu items themselves: drags swap their order values, deleting a favourite hides it, and
 * items picked in NavigationChoiceFavouritesSelectionActivity are unhidden when its result returns
 * through MemoryBundleMap. Nothing is written until the checkmark main action calls
 * writePreferences and finishes with RESULT_OK.
 */
package com.renvalor.hruilib.preferences;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemsPreferences;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.hruilib.preferences.adapters.NavigableItemsAdapter;
import com.renvalor.zcontrolslib.material.layouts.SectionView;

import java.util.List;

/**
 * This is the {@link android.app.Activity} responsible for configuring the {@link NavigationMenu}
 * of the application.
 */

public class NavigationMenuSettingsActivity extends HRBottomComponentsActivity {

    /**
     * Request code that onActivityResult matches to recognise the result of the selection screen
     * opened by startFavouritesSelection.
     */
    private static final int CHOICE_FAVOURITES_REQUEST_CODE = 27;

    private NavigableItemsAdapter areasAdapter;
    private NavigableItemsAdapter favouritesAdapter;
    /**
     * Each list has its own ItemTouchHelper, and each adapter's drag listener calls startDrag on
     * the helper of its own list.
     */
    private ItemTouchHelper areasTouchHelper;
    private ItemTouchHelper favouritesTouchHelper;

    /**
     * Kept as a field so its main action button can open the favourites selection screen, just as
     * a tap on the empty favourites list does.
     */
    private SectionView favouritesSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_navigation_menu_preferences);
        setTitle(R.string.preferences);
        setDisplayHomeAsUpEnabled(true);

        RecyclerView areasRecyclerView = (RecyclerView) findViewById(R.id.areas_list);
        // The favourites list is an HRSupportedEmptyRecyclerView so that a tap on its empty view
        // can open the selection screen; the areas list is a plain RecyclerView.
        HRSupportedEmptyRecyclerView favouritesRecyclerView = (HRSupportedEmptyRecyclerView) findViewById(R.id.favourites_list);
        favouritesSection = (SectionView) findViewById(R.id.section_favourites);

        areasAdapter = new NavigableItemsAdapter();
        favouritesAdapter = new NavigableItemsAdapter();

        areasRecyclerView.setAdapter(areasAdapter);
        areasRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        areasRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The callback allows only vertical drags. A drag starts on a long press or as soon as the
        // row's drag handle is touched, through the OnDragStartListener set below.
        areasTouchHelper = new ItemTouchHelper(new DragItemTouchHelperCallBack(areasAdapter));
        areasTouchHelper.attachToRecyclerView(areasRecyclerView);

        favouritesRecyclerView.setAdapter(favouritesAdapter);
        favouritesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        favouritesRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        favouritesRecyclerView.setOnEmptyViewClickedListener(new HRSupportedEmptyRecyclerView.OnEmptyViewClickedListener() {
            @Override
            public void onEmptyViewClicked() {
                startFavouritesSelection();
            }
        });
        favouritesTouchHelper = new ItemTouchHelper(new DragItemTouchHelperCallBack(favouritesAdapter));
        favouritesTouchHelper.attachToRecyclerView(favouritesRecyclerView);

        // Type 1 fills the areas list and type 2 fills the favourites list; each adapter keeps
        // only the visible items of its type.
        areasAdapter.setNavigableItems(this, NavigationMenuItemsPreferences.get().getNavigationMenu(), 1);
        areasAdapter.setOnDragStartListener(new NavigableItemsAdapter.OnDragStartListener() {
            @Override
            public void onDragStart(RecyclerView.ViewHolder viewHolder) {
                areasTouchHelper.startDrag(viewHolder);
            }
        });

        favouritesAdapter.setNavigableItems(this, NavigationMenuItemsPreferences.get().getNavigationMenu(), 2);
        favouritesAdapter.setOnDragStartListener(new NavigableItemsAdapter.OnDragStartListener() {
            @Override
            public void onDragStart(RecyclerView.ViewHolder viewHolder) {
                favouritesTouchHelper.startDrag(viewHolder);
            }
        });
        favouritesAdapter.setOnItemDeleteListener(new NavigableItemsAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(NavigationMenuItem item, int viewHolderPosition) {
                // Hides the item and rebuilds the adapter's list before notifyItemRemoved, because
                // RecyclerView expects the data to be updated already when it is told about a
                // removal. The position is the holder's adapter position at click time.
                item.setHiddenFromMainMenu(true);
                favouritesAdapter.invalidateItems();
                favouritesAdapter.notifyItemRemoved(viewHolderPosition);
            }
        });

        favouritesSection.setOnMainActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFavouritesSelection();
            }
        });

    }

    private void startFavouritesSelection() {
        Intent choiceIntent = new Intent(this, NavigationChoiceFavouritesSelectionActivity.class);
        startActivityForResult(choiceIntent, CHOICE_FAVOURITES_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the favourites selection changes anything; any other result leaves
        // both lists as they are.
        switch (requestCode) {
            case CHOICE_FAVOURITES_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    MemoryBundleMap memoryBundleMap = MemoryBundleMap.getInstance();
                    MemoryBundle memoryBundle;

                    // The selected items are not placed in the Intent. The extras carry only the
                    // integer key of a MemoryBundle in MemoryBundleMap, which is 0 if the extra is
                    // missing, and the key of the list inside that bundle.
                    int sharedBundleKey = data.getIntExtra("selectedItemsDataKey", 0);
                    String sharedObjectKey = data.getStringExtra("selectedItemsObjectKey");

                    memoryBundle = memoryBundleMap.removeBundle(sharedBundleKey);

                    // If no bundle is stored under the key, this block is skipped and the lists
                    // stay unchanged.
                    if (memoryBundle != null) {
                        List<NavigationMenuItem> selectedFavourites = (List<NavigationMenuItem>) memoryBundle.get(sharedObjectKey);


                        // Clearing the hidden flag makes these items visible again, so
                        // invalidateItems picks them up. The whole list is then redrawn because
                        // the positions of the added items are not tracked.
                        for (NavigationMenuItem menuItem : selectedFavourites) {
                            menuItem.setHiddenFromMainMenu(false);
                        }

                        favouritesAdapter.invalidateItems();
                        favouritesAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation behaves like Back; unlike the main action, it neither calls
        // writePreferences nor sets RESULT_OK.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * These overrides ask HRBottomComponentsActivity for nested scrolling, the bottom navigation,
     * and a shown, always enabled main action with a checkmark icon and the
     * nav_menu_settings_confirm description.
     */
    @Override
    protected boolean needNestedScrollingBehavior() {
        return true;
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
    protected Drawable getMainActionIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_checkmark);
    }

    @Override
    protected String getMainActionDescription(Context context) {
        return context.getString(R.string.nav_menu_settings_confirm);
    }

    @Override
    protected boolean getMainActionEnabled() {
        return true;
    }

    /**
     * Every edit on this screen changes only the in-memory menu items, so this is the only point
     * in this class where those edits reach writePreferences.
     */
    @Override
    protected void onMainActionSelected(boolean isMainActionChecked) {
        //Save changes to disc and finish
        NavigationMenuItemsPreferences.get().writePreferences(this);

        setResult(RESULT_OK);
        finish();
    }

    //Helper class that specifies how the drag and drop affects the RecyclerViews
    private class DragItemTouchHelperCallBack extends ItemTouchHelper.Callback {

        /**
         * Each list gets its own callback bound to its own adapter, so a move is applied to the
         * list that is being dragged.
         */
        private final NavigableItemsAdapter adapter;

        DragItemTouchHelperCallBack(NavigableItemsAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Swipe directions are declared, but isItemViewSwipeEnabled returns false, so rows can
            // only be dragged up or down.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Passing on the adapter's result, which is always true, tells ItemTouchHelper that
            // the move was applied, so it continues the drag from the new position.
            return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            //No swiping allowed
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Besides a touch on the drag handle, a long press anywhere on a row also starts a
            // drag.
            return true;
        }
    }
}

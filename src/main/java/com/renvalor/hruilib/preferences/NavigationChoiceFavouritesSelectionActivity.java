/*
 * Lists the qualifying menu choices as checkable rows, tracks which are ticked by their item tags,
 * and returns the ticked items through an in-memory bundle. onCreate filters the choices, restores
 * ticked tags from saved state and binds the adapter. Each row click toggles its tag in
 * selectedTags, which survives recreation through onSaveInstanceState. The bottom bar's main
 * action confirms: it collects the ticked items in list order, stores them in a MemoryBundle
 * registered with MemoryBundleMap, and returns the key that registration gives. With no navigation
 * menu the activity closes at once.
 */
package com.renvalor.hruilib.preferences;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenu;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemsPreferences;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick the menu choices to add to the favourites: the choices of the current
 * navigation menu that are hidden from it, enabled and allowed as favourites. On confirm it returns
 * RESULT_OK with the extras "selectedItemsDataKey" (a MemoryBundleMap key) and
 * "selectedItemsObjectKey" (the key of the List of NavigationMenuItem in that MemoryBundle).
 */
public class NavigationChoiceFavouritesSelectionActivity extends HRBottomComponentsActivity {

    /**
     * The same key names the saved-state tag list and the item list inside the result
     * MemoryBundle, which is why it is also sent as "selectedItemsObjectKey".
     */
    private static final String SELECTED_ITEMS_KEY = "selectedItems";

    private final List<NavigationMenuItem> choices = new ArrayList<>();
    /**
     * Holds tags rather than items so it can go into a Bundle. It is not final because onCreate
     * replaces it with the restored list.
     */
    private ArrayList<String> selectedTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return after finish() is needed: without it the rest of onCreate would run with a
        // null menu.
        NavigationMenu menu = NavigationMenuItemsPreferences.get().getNavigationMenu();
        if (menu == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_navigation_choice_favourites_selection);
        setTitle(R.string.nav_menu_favourites_add);
        setDisplayHomeAsUpEnabled(true);

        // Only choices the menu hides, that are enabled and that canSaveInFavorites are offered.
        // The list is rebuilt on every onCreate, so it follows the current menu.
        for (NavigationMenuItem item : menu.getHiddenAndEnabledItemsByType(this, NavigationMenuItem.TYPE_CHOICE)) {
            if (item.canSaveInFavorites())
                choices.add(item);
        }
        // After recreation the saved tag list replaces the empty default, so earlier ticks are
        // kept.
        if (savedInstanceState != null)
            selectedTags = savedInstanceState.getStringArrayList(SELECTED_ITEMS_KEY);

        // The message shows when no choice qualifies, since the adapter then has no items.
        HRSupportedEmptyRecyclerView choicesView = (HRSupportedEmptyRecyclerView) findViewById(R.id.choices_list);
        choicesView.setEmptyViewMessage(getString(R.string.nav_menu_favourites_none_to_add));
        choicesView.setLayoutManager(new LinearLayoutManager(this));
        choicesView.setAdapter(new ChoicesAdapter());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(SELECTED_ITEMS_KEY, selectedTags);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like Back, which leaves the activity without setting RESULT_OK.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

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

    @Override
    protected void onMainActionSelected(boolean isMainActionChecked) {
        // Walks choices rather than selectedTags, so the result keeps list order and drops tags
        // that match no current choice. For example, choices A, B, C with C ticked before A give
        // [A, C].
        List<NavigationMenuItem> selected = new ArrayList<>();
        for (NavigationMenuItem item : choices) {
            if (selectedTags.contains(item.getItemTag()))
                selected.add(item);
        }
        MemoryBundle bundle = new MemoryBundle();
        bundle.put(SELECTED_ITEMS_KEY, selected);
        Intent data = new Intent();
        // Only the key that addBundle returns goes into the intent; the item list itself stays in
        // MemoryBundleMap for the caller to fetch.
        data.putExtra("selectedItemsDataKey", MemoryBundleMap.getInstance().addBundle(bundle));
        data.putExtra("selectedItemsObjectKey", SELECTED_ITEMS_KEY);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ChoicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The platform multiple-choice row is a CheckedTextView, which onBindViewHolder relies
            // on when it casts itemView.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final NavigationMenuItem item = choices.get(position);
            final CheckedTextView row = (CheckedTextView) holder.itemView;
            row.setText(item.getItemViewTitle(row.getContext()));
            // The check mark is worked out on every bind because rows are recycled and may still
            // show another item's state.
            row.setChecked(selectedTags.contains(item.getItemTag()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the tag: remove returns false when the tag was absent, and it is
                    // then added. Clicking a row twice leaves it unticked.
                    if (!selectedTags.remove(item.getItemTag()))
                        selectedTags.add(item.getItemTag());
                    // The check mark is read back from selectedTags, so the row always matches
                    // what confirm will return.
                    row.setChecked(selectedTags.contains(item.getItemTag()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return choices.size();
        }
    }
}

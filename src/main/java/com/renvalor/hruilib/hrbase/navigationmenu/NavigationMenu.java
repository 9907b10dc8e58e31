/*
 * Holds a navigation drawer's items and decides which of them to show, in what order, and how each
 * row is built. Items go in through put and are indexed by both tag and id. The visibility filters
 * run each item's own checks against a Context and sort the result by type group, then order.
 * getVisibleItems caches its list until invalidateVisibility clears it. getItemViewType and the
 * count methods read that cache directly, so getVisibleItems must run first. inflateItemView
 * creates a row view per type, and NavigationMenuItem.bindView later fills it in.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NavigationMenu {

    /**
     * Stored here for outside callers to fetch; no method in this class reads it.
     */
    private NavigationViewItemBinder dataBinder;
    /**
     * Both maps are filled only by put, so an item is always reachable by its tag and by its id
     * unless a later put reused one of those keys.
     */
    private HashMap<String, NavigationMenuItem> tagsMap;
    private HashMap<Integer, NavigationMenuItem> idsMap;
    /**
     * Holds the visible items from the last getVisibleItems call; null means the cache must be
     * rebuilt.
     */
    private ArrayList<NavigationMenuItem> visibleItems;

    public NavigationMenu() {
        tagsMap = new HashMap<>();
        idsMap = new HashMap<>();
    }

    public void setDataBinder(NavigationViewItemBinder dataBinder) {
        this.dataBinder = dataBinder;
    }

    public NavigationViewItemBinder getDataBinder() {
        return dataBinder;
    }

    public boolean hasItem(int menuID) {
        return idsMap.containsKey(menuID);
    }

    public NavigationMenuItem findItemById(int menuID) {
        return idsMap.get(menuID);
    }

    public NavigationMenuItem findItemByTag(String tag) {
        return tagsMap.get(tag);
    }

    /**
     * A repeated tag or id replaces the earlier entry in that map only. For example, a new item
     * with a reused id but a fresh tag drops the old item from idsMap while tagsMap still holds
     * it.
     */
    public void put(NavigationMenuItem item) {
        tagsMap.put(item.getItemTag(), item);
        idsMap.put(item.getId(), item);
    }

    public boolean containsId(int menuID) {
        return idsMap.containsKey(menuID);
    }

    public boolean containsTag(String tag) {
        return tagsMap.containsKey(tag);
    }

    /**
     * Returns the values of the id map, so an item displaced from idsMap by a reused id is not
     * listed. HashMap gives no set order, which is why every filtered list below is sorted before
     * it is returned.
     */
    public Collection<NavigationMenuItem> getItems() {
        return idsMap.values();
    }

    /**
     * Visibility is worked out only when the cache is empty. A later change to a requirement, the
     * hidden flag or availability is not seen until invalidateVisibility runs. The Context passed
     * on a cached call is ignored.
     */
    public List<NavigationMenuItem> getVisibleItems(Context context) {
        if (visibleItems == null) {
            visibleItems = new ArrayList<>();
            for (NavigationMenuItem item : getItems()) {
                if (item.isVisible(context))
                    visibleItems.add(item);
            }
        }
        // Sorting on every call keeps the cached list correct after setOrder changes an order
        // without clearing the cache.
        Collections.sort(visibleItems);
        return visibleItems;
    }

    /**
     * Unlike getVisibleItems, this filter builds a fresh list on every call and does not look at
     * availableForNavigation.
     */
    public List<NavigationMenuItem> getHiddenAndEnabledItems(Context context) {
        List<NavigationMenuItem> items = new ArrayList<>();
        for (NavigationMenuItem item : getItems()) {
            if (item.isHiddenAndEnabled(context))
                items.add(item);
        }
        Collections.sort(items);
        return items;
    }

    public List<NavigationMenuItem> getVisibleOrHiddenItems(Context context) {
        List<NavigationMenuItem> items = new ArrayList<>();
        for (NavigationMenuItem item : getItems()) {
            if (item.isVisibleOrHidden(context))
                items.add(item);
        }
        Collections.sort(items);
        return items;
    }

    /**
     * Filters the cached visible list, so it follows the same caching rule as getVisibleItems.
     */
    public List<NavigationMenuItem> getVisibleItemsByType(Context context, int type) {
        List<NavigationMenuItem> items = new ArrayList<>();
        for (NavigationMenuItem item : getVisibleItems(context)) {
            if (item.getViewType() == type)
                items.add(item);
        }
        Collections.sort(items);
        return items;
    }

    public List<NavigationMenuItem> getVisibleOrHiddenItemsByType(Context context, int type) {
        List<NavigationMenuItem> items = new ArrayList<>();
        for (NavigationMenuItem item : getVisibleOrHiddenItems(context)) {
            if (item.getViewType() == type)
                items.add(item);
        }
        Collections.sort(items);
        return items;
    }

    public List<NavigationMenuItem> getHiddenAndEnabledItemsByType(Context context, int type) {
        List<NavigationMenuItem> items = new ArrayList<>();
        for (NavigationMenuItem item : getHiddenAndEnabledItems(context)) {
            if (item.getViewType() == type)
                items.add(item);
        }
        Collections.sort(items);
        return items;
    }

    /**
     * Call this after requirements, hidden flags or orders change, so the next getVisibleItems
     * builds the list again.
     */
    public void invalidateVisibility() {
        visibleItems = null;
    }

    /**
     * Position indexes the cached visible list. It needs a prior getVisibleItems call and a
     * position below that list's size.
     */
    public int getItemViewType(int position) {
        return visibleItems.get(position).getViewType();
    }

    /**
     * Only the layout differs by type: settings rows and any unknown type share the default
     * layout. Passing false for attach lets the parent supply layout params while the caller, such
     * as an adapter, adds the view itself.
     */
    public View inflateItemView(LayoutInflater inflater, ViewGroup parent, int type, NavigationMenuItemsAttributes attributes) {

        View view;
        TextView textView;
        
        switch (type) {
            case NavigationMenuItem.TYPE_AREA:
                view = inflater.inflate(R.layout.layout_navigation_view_area_item, parent, false);
                textView = view.findViewById(R.id.text_view);
                applyTextAttributes(textView, attributes);
                break;
            case NavigationMenuItem.TYPE_CHOICE:
                view = inflater.inflate(R.layout.layout_navigation_view_choice_item, parent, false);
                textView = view.findViewById(R.id.text_view);
                applyTextAttributes(textView, attributes);
                break;
            case NavigationMenuItem.TYPE_SETTINGS:
                view = inflater.inflate(R.layout.layout_navigation_view_default_item, parent, false);
                textView = view.findViewById(R.id.text_view);
                applyTextAttributes(textView, attributes);
                break;
            default:
                view = inflater.inflate(R.layout.layout_navigation_view_default_item, parent, false);
                textView = view.findViewById(R.id.text_view);
                applyTextAttributes(textView, attributes);
                break;
        }
        return view;
    }

    private void applyTextAttributes(TextView textView, NavigationMenuItemsAttributes attributes) {
        textView.setBackground(attributes.getItemBackground());
        // The horizontal padding goes on the left and right, and the vertical padding on the top
        // and bottom.
        textView.setPadding(attributes.getItemHorizontalPadding(), attributes.getItemVerticalPadding(), attributes.getItemHorizontalPadding(), attributes.getItemVerticalPadding());
        textView.setMaxLines(attributes.getItemMaxLines());
    }

    /**
     * Counts within the cached visible list, so getVisibleItems must have run since the last
     * invalidateVisibility.
     */
    public int getItemsCountByType(int viewType) {
        int count = 0;
        for (NavigationMenuItem item : visibleItems) {
            if (item.getViewType() == viewType)
                count++;
        }
        return count;
    }

    public int getAreaItemsCount() {
        return getItemsCountByType(NavigationMenuItem.TYPE_AREA);
    }

    public int getChoiceItemsCount() {
        return getItemsCountByType(NavigationMenuItem.TYPE_CHOICE);
    }

    public int getDefaultItemsCount() {
        return getItemsCountByType(NavigationMenuItem.TYPE_DEFAULT);
    }

    /**
     * True when the row at position and the row after it have different view types. For example,
     * with sorted types [0,0,1,2], position 1 gives true (0 then 1). Position 0 and the last
     * position always give false.
     */
    public boolean shouldDrawSeparator(Context context, int position) {
        List<NavigationMenuItem> items = getVisibleItems(context);
        boolean draw = false;
        if (position > 0 && position < items.size() - 1) {
            NavigationMenuItem start = items.get(position);
            NavigationMenuItem end = items.get(position + 1);
            draw = (start.getViewType() != end.getViewType());
        }
        return draw;
    }

    public interface OnNavigationMenuSettingsListener {
        void onNavigationMenuSettingsClick();
    }

    public void savePresenterStates(Bundle extras) {
        
    }

    public void restorePresenterStates(Bundle extras) {

    }
}

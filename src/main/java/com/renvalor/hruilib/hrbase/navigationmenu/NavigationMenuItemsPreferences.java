/*
 * Saves and restores the order and hidden flag of each navigation menu item as JSON, under a key
 * obtained from ZPrefsContext.get().getUserKey. A single shared instance holds the NavigationMenu
 * it works on, and setNavigationMenu must be called before either read or write. Stored entries
 * look like {"values":[{"tag":…,"order":3,"hidden":false}]} and are matched back to items by tag.
 * readPreferences only changes items; it does not clear the menu's visible-items cache.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationMenuItemsPreferences {

    private static final String NAVIGATION_MENU_PREF_LOG_TAG = "navigationMenuPrefs";
    private static final String NAVIGATION_MENU_PREFERENCES = "navigationMenu";
    private static final String ITEMS_VALUES = "values";
    private static final String ITEM_ORDER = "order";
    private static final String ITEM_HIDDEN = "hidden";
    private static final String ITEM_TAG = "tag";

    /**
     * Created on the first get() call and kept for the life of the process, along with the menu it
     * holds.
     */
    private static NavigationMenuItemsPreferences instance = null;
    private NavigationMenu navigationMenu;

    public static NavigationMenuItemsPreferences get() {
        if (instance == null) {
            instance = new NavigationMenuItemsPreferences();
        }
        return instance;
    }

    private NavigationMenuItemsPreferences() {

    }

    public void setNavigationMenu(NavigationMenu navigationMenu) {
        this.navigationMenu = navigationMenu;
    }

    public NavigationMenu getNavigationMenu() {
        return navigationMenu;
    }

    public void readPreferences() {

        String keyId = ZPrefsContext.get().getUserKey(NAVIGATION_MENU_PREFERENCES);
        String json = ZPrefsContext.get().getLocalPreferences().getString(keyId, "");

        // An empty or missing stored value leaves every item unchanged.
        if (!StringUtilities.isEmpty(json)) {
            try {

                JSONObject preferences = new JSONObject(json);
                JSONArray values = preferences.getJSONArray(ITEMS_VALUES);

                for (int i = 0; i < values.length(); i++) {
                    JSONObject item = values.getJSONObject(i);
                    String tag = item.getString(ITEM_TAG);
                    // A missing or negative order marks the entry as unusable. Such entries, like
                    // those whose tag matches no item, are skipped, so the item keeps its built
                    // order and hidden flag.
                    int order = item.optInt(ITEM_ORDER, -1);
                    boolean hidden = item.optBoolean(ITEM_HIDDEN, false);
                    NavigationMenuItem menuItem = navigationMenu.findItemByTag(tag);
                    if (menuItem != null && order >= 0) {
                        menuItem.setOrder(order);
                        menuItem.setHiddenFromMainMenu(hidden);
                    }
                }

            } catch (JSONException e) {
                // A parse error stops at the failing entry. Entries applied before it keep their
                // new values.
                e.printStackTrace();
                Logger.LogError(NAVIGATION_MENU_PREF_LOG_TAG, e.getMessage());
            }
        }

    }

    /**
     * The whole list is rebuilt from the current item state and replaces whatever was stored. The
     * Context argument is not used.
     */
    public void writePreferences(Context context) {

        String keyId = ZPrefsContext.get().getUserKey(NAVIGATION_MENU_PREFERENCES);

        try {
            JSONObject preferences = new JSONObject();
            JSONArray values = new JSONArray();
            preferences.put(ITEMS_VALUES, values);

            // Saves every item, so hidden favourites and items disabled for now keep their state.
            for (NavigationMenuItem menuItem : navigationMenu.getItems()) {
                JSONObject item = new JSONObject();
                item.put(ITEM_TAG, menuItem.getItemTag());
                item.put(ITEM_ORDER, menuItem.getOrder());
                item.put(ITEM_HIDDEN, menuItem.isHiddenFromMainMenu());
                values.put(item);
            }

            String json = preferences.toString();
            // The stored JSON replaces the previous value under the same key.
            ZPrefsContext.get().getLocalPreferences().edit().putString(keyId, json).apply();
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.LogError(NAVIGATION_MENU_PREF_LOG_TAG, e.getMessage());
        }
    }


}

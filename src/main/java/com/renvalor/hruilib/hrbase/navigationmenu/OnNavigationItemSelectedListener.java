package com.renvalor.hruilib.hrbase.navigationmenu;

/**
 * Told when the user taps a navigation menu item. Returns true when the item becomes the checked one.
 */
public interface OnNavigationItemSelectedListener {
    boolean onNavigationItemSelected(NavigationMenuItem item);
}

/*
 * Holds the title, icon and flags of one bottom menu item so they survive menu rebuilds. The
 * setters chain, and applyTo copies every value onto a MenuItem each time it is called.
 */
package com.renvalor.hruilib.hrbase.helpers;

import android.content.Context;
import android.view.MenuItem;

/**
 * Keeps the state of one bottom menu item between menu rebuilds and applies it to the MenuItem.
 */
public class BottomMenuItemHelper {

  private String title;
  private int iconRes;
  private boolean checkable;
  private boolean checked;
  /**
   * Items start visible and enabled, while checkable and checked start false.
   */
  private boolean visible = true;
  private boolean enabled = true;

  public BottomMenuItemHelper setupAsCheckable(String title, int iconRes, boolean checked) {
    // setupSimple does not reset checkable, so an item set up as checkable stays checkable after a
    // later setupSimple.
    setupSimple(title, iconRes);
    this.checkable = true;
    this.checked = checked;
    return this;
  }

  public BottomMenuItemHelper setupSimple(String title, int iconRes) {
    this.title = title;
    this.iconRes = iconRes;
    return this;
  }

  public BottomMenuItemHelper setVisible(boolean visible) {
    this.visible = visible;
    return this;
  }

  public BottomMenuItemHelper setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  public BottomMenuItemHelper setChecked(boolean checked) {
    this.checked = checked;
    return this;
  }

  public void applyTo(Context context, MenuItem item) {
    // A null item is ignored.
    if (item == null) {
      return;
    }
    item.setTitle(title);
    item.setIcon(iconRes);
    item.setCheckable(checkable);
    // checked counts only when the item is checkable: an item marked checked but never made
    // checkable shows unchecked.
    item.setChecked(checkable && checked);
    item.setVisible(visible);
    item.setEnabled(enabled);
  }
}

/*
 * Chainable description of one bottom bar action button. ActionsMenu turns it into a button and
 * reads it through the package-private getters.
 */
package com.renvalor.hruilib.hrbase.menu;

/**
 * A button of the bottom bar actions: ids of its title, icon, background and text colours.
 */
public class ActionMenuItem {

  /**
   * Fields left at 0 count as unset, and ActionsMenu then skips that text, icon or colour; items
   * start enabled.
   */
  private int id;
  private int titleId;
  private int iconId;
  private int colorId;
  private int textColorId;
  private boolean enabled = true;

  public ActionMenuItem setId(int id) {
    this.id = id;
    return this;
  }

  public ActionMenuItem setTitleId(int titleId) {
    this.titleId = titleId;
    return this;
  }

  public ActionMenuItem setIconId(int iconId) {
    this.iconId = iconId;
    return this;
  }

  public ActionMenuItem setColorId(int colorId) {
    this.colorId = colorId;
    return this;
  }

  public ActionMenuItem setTextColorId(int textColorId) {
    this.textColorId = textColorId;
    return this;
  }

  public ActionMenuItem setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  /**
   * Public, unlike the other getters, so code outside the package can tell items apart by id.
   */
  public int getId() { return id; }

  int getTitleId() {
    return titleId;
  }

  int getIconId() {
    return iconId;
  }

  int getColorId() {
    return colorId;
  }

  int getTextColorId() {
    return textColorId;
  }

  boolean isEnabled() {
    return enabled;
  }
}

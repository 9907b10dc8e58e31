/*
 * Holds the styling values of the drawer rows plus the one checked NavigationMenuItem. Each value
 * is a plain field with a getter and setter and nothing is derived, so whoever reads the view
 * attributes must set each one. The only behaviour is in setCheckedItem, which keeps at most one
 * item checked.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Look of the drawer rows, read from the HRNavigationView attributes, and the checked item.
 */
public class NavigationMenuItemsAttributes {

    /**
     * Colour lists and the background stay null until set; the int fields default to 0, except
     * itemMaxLines.
     */
    private ColorStateList itemIconTintList;
    private ColorStateList itemTextColor;
    private Drawable itemBackground;
    private int itemHorizontalPadding;
    private int itemVerticalPadding;
    private int itemIconPadding;
    private int itemTextAppearance;
    private int itemIconSize;
    /**
     * Kept apart from itemIconSize, so the checked row's icon can have its own size.
     */
    private int checkedItemIconSize;
    /**
     * Rows default to a single line of text.
     */
    private int itemMaxLines = 1;
    private int checkedItemDrawableId;
    private NavigationMenuItem checkedItem;

    public ColorStateList getItemIconTintList() {
        return itemIconTintList;
    }

    public void setItemIconTintList(ColorStateList itemIconTintList) {
        this.itemIconTintList = itemIconTintList;
    }

    public ColorStateList getItemTextColor() {
        return itemTextColor;
    }

    public void setItemTextColor(ColorStateList itemTextColor) {
        this.itemTextColor = itemTextColor;
    }

    public Drawable getItemBackground() {
        return itemBackground;
    }

    public void setItemBackground(Drawable itemBackground) {
        this.itemBackground = itemBackground;
    }

    public int getItemHorizontalPadding() {
        return itemHorizontalPadding;
    }

    public void setItemHorizontalPadding(int itemHorizontalPadding) {
        this.itemHorizontalPadding = itemHorizontalPadding;
    }

    public int getItemVerticalPadding() {
        return itemVerticalPadding;
    }

    public void setItemVerticalPadding(int itemVerticalPadding) {
        this.itemVerticalPadding = itemVerticalPadding;
    }

    public int getItemIconPadding() {
        return itemIconPadding;
    }

    public void setItemIconPadding(int itemIconPadding) {
        this.itemIconPadding = itemIconPadding;
    }

    public int getItemTextAppearance() {
        return itemTextAppearance;
    }

    public void setItemTextAppearance(int itemTextAppearance) {
        this.itemTextAppearance = itemTextAppearance;
    }

    public int getItemIconSize() {
        return itemIconSize;
    }

    public void setItemIconSize(int itemIconSize) {
        this.itemIconSize = itemIconSize;
    }

    public int getCheckedItemIconSize() {
        return checkedItemIconSize;
    }

    public void setCheckedItemIconSize(int checkedItemIconSize) {
        this.checkedItemIconSize = checkedItemIconSize;
    }

    public int getItemMaxLines() {
        return itemMaxLines;
    }

    public void setItemMaxLines(int itemMaxLines) {
        this.itemMaxLines = itemMaxLines;
    }

    public int getCheckedItemDrawableId() {
        return checkedItemDrawableId;
    }

    public void setCheckedItemDrawableId(int checkedItemDrawableId) {
        this.checkedItemDrawableId = checkedItemDrawableId;
    }

    /**
     * The last item passed to setCheckedItem, or null.
     */
    public NavigationMenuItem getCheckedItem() {
        return checkedItem;
    }

    /**
     * Only one item is checked at a time: the previous one is unchecked.
     */
    public void setCheckedItem(NavigationMenuItem checkedItem) {
        // The old item is unchecked before the new one is checked, so passing the current item
        // again leaves it checked. Passing null unchecks the old item and leaves none checked.
        if (this.checkedItem != null)
            this.checkedItem.setChecked(false);
        this.checkedItem = checkedItem;
        if (checkedItem != null)
            checkedItem.setChecked(true);
    }

    public boolean isDrawGroupsSeparators() {
        // Constant: group separators are drawn in every case.
        return true;
    }
}

/*
 * Keeps an ordered list of ActionMenuItem and turns it into a row of MaterialButtons that report
 * clicks to one listener. Each button copies the item's values when it is built, so later changes
 * to an item, such as setEnabled, show only after renderInto runs again.
 */
package com.renvalor.hruilib.hrbase.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The action buttons shown in the bottom bar, handled like an options menu.
 */
public class ActionsMenu {

  public interface OnActionSelectedListener {
    void onActionSelected(ActionsMenu menu, ActionMenuItem item);
  }

  /**
   * Insertion order is the order of the buttons.
   */
  private final List<ActionMenuItem> items = new ArrayList<>();

  public void addMenuItem(ActionMenuItem item) {
    items.add(item);
  }

  /**
   * Linear search: with duplicate ids the first added item wins, and the result is null when no
   * item matches.
   */
  public ActionMenuItem findItemById(int id) {
    for (ActionMenuItem item : items) {
      if (item.getId() == id) {
        return item;
      }
    }
    return null;
  }

  /** Replaces the children of the container with one button per item, icons only if withIcons. */
  public void renderInto(ViewGroup container, boolean withIcons, final OnActionSelectedListener listener) {
    // Clearing first makes repeated calls rebuild the row rather than append to it.
    container.removeAllViews();
    Context context = container.getContext();
    for (final ActionMenuItem item : items) {
      MaterialButton button = new MaterialButton(context);
      button.setId(item.getId());
      if (item.getTitleId() != 0) {
        button.setText(item.getTitleId());
      }
      if (withIcons && item.getIconId() != 0) {
        button.setIconResource(item.getIconId());
      }
      if (item.getColorId() != 0) {
        button.setBackgroundTintList(ContextCompat.getColorStateList(context, item.getColorId()));
      }
      if (item.getTextColorId() != 0) {
        ColorStateList textColor = ContextCompat.getColorStateList(context, item.getTextColorId());
        button.setTextColor(textColor);
        // The text colour also tints the icon so both match.
        button.setIconTint(textColor);
      }
      button.setEnabled(item.isEnabled());
      // The listener is called directly, so it must not be null while any button can be clicked.
      button.setOnClickListener(v -> listener.onActionSelected(this, item));
      // Width 0 with weight 1 makes the buttons share the width of a horizontal LinearLayout
      // equally; for example, three buttons get a third each.
      container.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
  }
}

package com.renvalor.zcontrolslib.material.adapters;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a MaterialButtonToggleGroup with one button per item and reports the item whose button
 * gets checked.
 */
public abstract class MaterialButtonToggleGroupAdapter<T> {

  public interface OnButtonCheckedChangedListener<T> {
    void onButtonCheckedChanged(T item);
  }

  private MaterialButtonToggleGroup group;
  private final List<T> items = new ArrayList<>();
  private final List<Integer> buttonIds = new ArrayList<>();
  private OnButtonCheckedChangedListener<T> listener;

  private final MaterialButtonToggleGroup.OnButtonCheckedListener groupListener = (g, checkedId, isChecked) -> {
    int index = buttonIds.indexOf(checkedId);
    if (isChecked && index >= 0 && listener != null) listener.onButtonCheckedChanged(items.get(index));
  };

  protected abstract void onBindItem(@NonNull Button button, @NonNull T item);

  public void bindToToggleGroup(@NonNull MaterialButtonToggleGroup group) {
    if (this.group != null) this.group.removeOnButtonCheckedListener(groupListener);
    this.group = group;
    group.addOnButtonCheckedListener(groupListener);
    setButtonsItems(new ArrayList<>(items));
  }

  /** Replaces the buttons of the group with one per item; none is checked. */
  public void setButtonsItems(List<T> newItems) {
    items.clear();
    items.addAll(newItems);
    buttonIds.clear();
    if (group == null) return;
    group.removeAllViews();
    for (T item : items) {
      MaterialButton button = new MaterialButton(group.getContext(), null, com.google.android.material.R.attr.materialButtonOutlinedStyle);
      button.setId(View.generateViewId());
      onBindItem(button, item);
      group.addView(button);
      buttonIds.add(button.getId());
    }
  }

  /** Checks the button of the item (the listener hears of it); null or an unknown item clears the group. */
  public void setCheckedItem(T item) {
    if (group == null) return;
    int index = item == null ? -1 : items.indexOf(item);
    if (index < 0) group.clearChecked();
    else group.check(buttonIds.get(index));
  }

  public void setOnButtonCheckedChangedListener(OnButtonCheckedChangedListener<T> listener) {
    this.listener = listener;
  }
}

package com.renvalor.commoninterfaces.adapters;

import android.content.Context;

/** A selectable list row with a stable identity string (the same for equal items). */
public interface IIdentitySelectableItem extends ISelectableItem {
  String getItemIdentityValue();

  String getItemViewShortTitle(Context context);
}

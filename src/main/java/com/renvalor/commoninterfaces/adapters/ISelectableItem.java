package com.renvalor.commoninterfaces.adapters;

import android.content.Context;

/**
 * An item of a selectable list: the texts of its row.
 */
public interface ISelectableItem {
  String getItemViewTitle(Context context);

  boolean hasItemViewSubtitle();

  String getItemViewSubtitle(Context context);

  boolean hasItemViewDescription();

  String getItemViewDescription(Context context);
}

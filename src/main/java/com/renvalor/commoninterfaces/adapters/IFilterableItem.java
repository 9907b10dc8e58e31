package com.renvalor.commoninterfaces.adapters;

import android.content.Context;

/** An item of FilterableItemSearchDialogFragment: shown and filtered by its filter text. */
public interface IFilterableItem extends IFilterable {
  /** The text shown in the dialog and matched by the filter; by default getFilterTarget(). */
  default String getFilterTarget(Context context) {
    return getFilterTarget();
  }
}

package com.renvalor.commoninterfaces.datetime;

import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;

/**
 * A month of a year; equal when year and month are equal. Selectable in lists (e.g. spinners).
 */
public interface IHRYearMonth extends Comparable<IHRYearMonth>, IIdentitySelectableItem {

  int getYear();

  /**
   * @return the month, 1 to 12
   */
  int getMonth();
}

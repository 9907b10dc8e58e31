/*
 * Maps the countries table to IHRCountry and to the list-item accessors. The description is the
 * title, short title and filter text, and items are keyed by country id.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.hrinterfaces.IHRCountry;

/** A country of the countries table. */
public class HRCountry extends HRTableDao implements IHRCountry {
  static final Table T = new Table("countries", 1, 0, "description",
      "country_id", "", "description", "", "iso2", "", "iso3", "");

  @Override protected Table table() { return T; }

  public void setCountryId(String countryId) { set(0, countryId); }
  @Override public String getCountryId() { return str(0); }
  @Override public String getDescription() { return str(1); }
  @Override public String getIso2() { return str(2); }
  @Override public String getIso3() { return str(3); }

  public String getFilterTarget() { return getDescription(); }
  public String getItemIdentityValue() { return getCountryId(); }
  public String getItemViewTitle(Context context) { return getDescription(); }
  public String getItemViewShortTitle(Context context) { return getDescription(); }
  /**
   * Rows have no subtitle or description: the has-methods return false and both getters return
   * null.
   */
  public boolean hasItemViewSubtitle() { return false; }
  public String getItemViewSubtitle(Context context) { return null; }
  public boolean hasItemViewDescription() { return false; }
  public String getItemViewDescription(Context context) { return null; }

  /**
   * Two rows are the same item when their country ids match, whatever their descriptions.
   */
  @Override public boolean isItemTheSame(IHRCountry item) { return getCountryId().equals(item.getCountryId()); }

  /**
   * Content counts as unchanged when the descriptions match; the iso codes are not compared, so a
   * change in them alone is not reported.
   */
  @Override public boolean isContentTheSame(IHRCountry item) { return getDescription().equals(item.getDescription()); }
}

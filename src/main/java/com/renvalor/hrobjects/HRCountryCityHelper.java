package com.renvalor.hrobjects;

import android.content.Context;

/** Place texts made of a city and its country. */
public final class HRCountryCityHelper {
  private HRCountryCityHelper() {}

  /** "City (Country)", or whichever of the two is known, else fallback. */
  public static String getCityOrCountryDescription(Context context, HRCity city, HRCountry country, String fallback) {
    String c = city != null ? city.getDescription() : null, n = country != null ? country.getDescription() : null;
    if (c != null && !c.isEmpty()) return n != null && !n.isEmpty() ? c + " (" + n + ")" : c;
    return n != null && !n.isEmpty() ? n : fallback;
  }
}

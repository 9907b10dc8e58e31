/*
 * Holds a year and a 1-based month, ordered by a single month count and shown as a list item with
 * a localized title.
 */
package com.renvalor.commonobjects.datetime;

import android.content.Context;
import android.text.format.DateUtils;

import com.renvalor.commoninterfaces.datetime.IHRYearMonth;

import java.util.Calendar;
import java.util.Locale;

/**
 * Immutable year and month (1 to 12).
 */
public class HRYearMonth implements IHRYearMonth {

  private final int year, month;

  public HRYearMonth(int year, int month) {
    this.year = year;
    this.month = month;
  }

  @Override public int getYear() { return year; }

  @Override public int getMonth() { return month; }

  @Override
  public int compareTo(IHRYearMonth o) {
    // Counts months from year 0, e.g. 2024-12 is 24300 and 2025-01 is 24301, so December sorts
    // before the next January.
    return Integer.compare(year * 12 + month, o.getYear() * 12 + o.getMonth());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof IHRYearMonth && compareTo((IHRYearMonth) o) == 0;
  }

  @Override
  public int hashCode() {
    // For months 1 to 12, equal month counts mean equal fields, so this stays consistent with
    // equals.
    return year * 100 + month;
  }

  /** @return "yyyy-MM" */
  @Override
  public String toString() {
    return String.format(Locale.US, "%04d-%02d", year, month);
  }

  @Override public String getItemIdentityValue() { return toString(); }

  /** The month name and year, e.g. "December 2026". */
  @Override
  public String getItemViewTitle(Context context) {
    Calendar c = Calendar.getInstance();
    c.clear();
    // Calendar months are 0-based, hence month - 1; clear() leaves the time at midnight on the
    // 1st.
    c.set(year, month - 1, 1);
    return DateUtils.formatDateTime(context, c.getTimeInMillis(),
        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
  }

  @Override
  public String getItemViewShortTitle(Context context) {
    // e.g. "12/2026".
    return String.format(Locale.US, "%02d/%04d", month, year);
  }

  @Override public boolean hasItemViewSubtitle() { return false; }

  @Override public String getItemViewSubtitle(Context context) { return ""; }

  @Override public boolean hasItemViewDescription() { return false; }

  @Override public String getItemViewDescription(Context context) { return ""; }
}

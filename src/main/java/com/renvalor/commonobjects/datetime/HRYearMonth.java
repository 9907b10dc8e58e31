package com.renvalor.commonobjects.datetime;

import com.renvalor.commoninterfaces.datetime.IHRYearMonth;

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
    return Integer.compare(year * 12 + month, o.getYear() * 12 + o.getMonth());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof IHRYearMonth && compareTo((IHRYearMonth) o) == 0;
  }

  @Override
  public int hashCode() {
    return year * 100 + month;
  }

  /** @return "yyyy-MM" */
  @Override
  public String toString() {
    return String.format(Locale.US, "%04d-%02d", year, month);
  }
}

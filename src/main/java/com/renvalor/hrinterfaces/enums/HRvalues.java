package com.renvalor.hrinterfaces.enums;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;

/** Fixed values of the HR master database. */
public final class HRvalues {
  private HRvalues() { }

  public static final class DateTime {
    private DateTime() { }

    /** The first date the HR database stores (1900-01-01). */
    public static IHRDate getMinDate() { return new HRDate(1900, 1, 1); }

    /** The open end of validity periods in the HR database (2999-12-31). */
    public static IHRDate getMaxDate() { return new HRDate(2999, 12, 31); }

    public static IHRDateRange getMinMaxDateRange() { return new HRDateRange(getMinDate(), getMaxDate()); }
  }

  public static final class HRMasterDB {
    private HRMasterDB() { }

    /** A code as the master database keeps it: trimmed, upper case, zero-padded on the left to len (the last len characters when longer). */
    public static String normalize(String code, int len) {
      String s = code == null ? "" : code.trim().toUpperCase();
      StringBuilder b = new StringBuilder();
      for (int i = s.length(); i < len; i++) b.append('0');
      return s.length() > len ? s.substring(s.length() - len) : b.append(s).toString();
    }
  }
}

/*
 * Converts values both ways between Java field values and the four kinds SQLite stores (integer,
 * real, text, blob). set and toDb turn a field value into one of those kinds and place it in a
 * list of arguments. bindAll then binds that list to a compiled program at 1-based positions. On
 * the way back, raw reads a cursor column as its stored kind, and fromDb turns it into the type of
 * a caller's default value. Each encoding rule in toDb has a matching decoder at the end of the
 * class, so a stored value reads back as the same type.
 */
package com.renvalor.dblib;

import android.database.Cursor;
import android.database.sqlite.SQLiteProgram;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.datetime.HRTime;

import java.util.List;

/**
 * Conversions between field values and SQLite values. Dates are stored as yyyymmdd, times as
 * seconds from midnight, date-times as yyyymmdd * 100000 + seconds, intervals as minutes, and
 * booleans as 0/1, so stored values sort and compare like the values they hold. Zero dates are 0.
 */
final class DbTypes {
  private DbTypes() {}

  /**
   * Pads the list with nulls up to index, so positions can be set in any order; a gap never set
   * stays null and binds as SQL NULL.
   */
  static void set(List<Object> args, int index, Object value) {
    while (args.size() <= index) args.add(null);
    args.set(index, toDb(value));
  }

  /**
   * Returns only null, String, Long, Double or byte[] for the built-in types; other Number types
   * widen to long or double, and an unknown object falls back to its toString text.
   */
  static Object toDb(Object v) {
    if (v == null || v instanceof String || v instanceof Long || v instanceof Double || v instanceof byte[]) return v;
    if (v instanceof Boolean) return ((Boolean) v) ? 1L : 0L;
    if (v instanceof Float) return ((Float) v).doubleValue();
    if (v instanceof Number) return ((Number) v).longValue();
    if (v instanceof IHRDateTime) {
      IHRDateTime dt = (IHRDateTime) v;
      // The date goes in the high digits and the seconds in the low five digits, which always fit
      // because a day has at most 86399 seconds; 1 hour 2 minutes 5 seconds adds 3725.
      return dt.isZero() ? 0L : dt.getDate().toDbField() * 100000L + timeToDb(dt.getTime());
    }
    if (v instanceof IHRDate) return (long) ((IHRDate) v).toDbField();
    if (v instanceof IHRTime) return timeToDb((IHRTime) v);
    if (v instanceof IHRInterval) return ((IHRInterval) v).toMinutes();
    return v.toString();
  }

  /**
   * Whole seconds from midnight; milliseconds are truncated by the integer division.
   */
  private static long timeToDb(IHRTime t) {
    return t.getIntervalFromMidnight().toMilliseconds() / 1000L;
  }

  /**
   * Each non-null value is expected to be one of the kinds toDb produces; list index i goes to
   * bind position i + 1 because SQLite positions start at 1.
   */
  static void bindAll(SQLiteProgram p, List<Object> args) {
    for (int i = 0; i < args.size(); i++) {
      Object v = args.get(i);
      if (v == null) p.bindNull(i + 1);
      else if (v instanceof Long) p.bindLong(i + 1, (Long) v);
      else if (v instanceof Double) p.bindDouble(i + 1, (Double) v);
      else if (v instanceof byte[]) p.bindBlob(i + 1, (byte[]) v);
      else p.bindString(i + 1, (String) v);
    }
  }

  /** The value of column col of the cursor's current row as Long, Double, String, byte[] or null. */
  static Object raw(Cursor c, int col) {
    switch (c.getType(col)) {
      case Cursor.FIELD_TYPE_INTEGER: return c.getLong(col);
      case Cursor.FIELD_TYPE_FLOAT: return c.getDouble(col);
      case Cursor.FIELD_TYPE_STRING: return c.getString(col);
      case Cursor.FIELD_TYPE_BLOB: return c.getBlob(col);
      default: return null;
    }
  }

  /** Converts a raw column value to the type of def; NULL gives def. */
  @SuppressWarnings("unchecked")
  static <T> T fromDb(Object v, T def) {
    if (v == null) return def;
    // A blob read into a String default is decoded with the platform default charset.
    if (def == null || def instanceof String) return (T) (v instanceof byte[] ? new String((byte[]) v) : v.toString());
    if (def instanceof byte[]) return (T) v;
    // A text column read into a numeric or date default is parsed as a Double; text that is not a
    // number throws NumberFormatException.
    Number n = v instanceof Number ? (Number) v : Double.valueOf(v.toString());
    Object r;
    // The branch is chosen by the runtime class of def, and IHRDateTime is tested before IHRDate
    // and IHRTime, so an object that is more than one of these is read as a date-time.
    if (def instanceof Integer) r = n.intValue();
    else if (def instanceof Long) r = n.longValue();
    else if (def instanceof Short) r = n.shortValue();
    else if (def instanceof Byte) r = n.byteValue();
    else if (def instanceof Double) r = n.doubleValue();
    else if (def instanceof Float) r = n.floatValue();
    else if (def instanceof Boolean) r = n.longValue() != 0;
    else if (def instanceof IHRDateTime) r = dateTimeFromDb(n.longValue());
    else if (def instanceof IHRDate) r = dateFromDb(n.longValue());
    else if (def instanceof IHRTime) r = timeFromDb(n.longValue());
    else if (def instanceof IHRInterval) r = intervalFromDb(n.longValue());
    else r = v.toString();
    return (T) r;
  }

  private static IHRDate dateFromDb(long v) {
    // Splits yyyymmdd by division: v / 10000 is the year, v / 100 % 100 the month and v % 100 the
    // day.
    return v == 0 ? HRDate.zero() : new HRDate((int) (v / 10000), (int) (v / 100 % 100), (int) (v % 100));
  }

  private static IHRTime timeFromDb(long s) {
    // For example, 3725 seconds gives 1 hour, 2 minutes (3725 / 60 % 60) and 5 seconds.
    return new HRTime((int) (s / 3600), (int) (s / 60 % 60), (int) (s % 60));
  }

  private static IHRDateTime dateTimeFromDb(long v) {
    return v == 0 ? HRDateTime.zero() : dateFromDb(v / 100000).addTime(timeFromDb(v % 100000));
  }

  /**
   * Minutes stored by toDb become milliseconds again; for example, 90 gives 5400000.
   */
  private static IHRInterval intervalFromDb(long minutes) {
    return new HRInterval(minutes * 60000L);
  }
}

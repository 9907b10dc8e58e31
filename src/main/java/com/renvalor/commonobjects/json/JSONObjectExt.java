/*
 * Reads and writes HR date values in JSON as ISO 8601 text. The getters fetch a string, parse it
 * with Joda's date-optional-time parser and build an HRDate or HRDateTime from it; blank text, or
 * text starting with year 0000, gives the zero value. putHRDateTime does the reverse.
 */
package com.renvalor.commonobjects.json;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRTime;

import org.joda.time.LocalDateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSONObject with date and date-time values read and written as ISO 8601 strings
 * ("yyyy-MM-dd" / "yyyy-MM-ddTHH:mm:ss.SSS"); an empty or all-zero date is the zero date.
 */
public class JSONObjectExt extends JSONObject {
  public JSONObjectExt() {
  }

  public JSONObjectExt(String json) throws JSONException {
    super(json);
  }

  /** Shallow copy of the given object as a JSONObjectExt. */
  public static JSONObjectExt getCopy(JSONObject source) {
    JSONObjectExt copy = new JSONObjectExt();
    try {
      for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
        String key = keys.next();
        copy.put(key, source.get(key));
      }
    } catch (JSONException e) {
      // The keys come from source itself, so a JSONException here is unexpected and is rethrown
      // unchecked.
      throw new IllegalStateException(e);
    }
    return copy;
  }

  public HRDate getHRDate(String name) throws JSONException {
    LocalDateTime value = parse(getString(name));
    return value == null ? HRDate.zero() : new HRDate(value.getYear(), value.getMonthOfYear(), value.getDayOfMonth());
  }

  public HRDateTime getHRDateTime(String name) throws JSONException {
    LocalDateTime value = parse(getString(name));
    // Seconds are kept but milliseconds are dropped; text holding only a date gives the time
    // 0:00:00.
    return value == null ? HRDateTime.zero() : new HRDateTime(
        new HRDate(value.getYear(), value.getMonthOfYear(), value.getDayOfMonth()),
        new HRTime(value.getHourOfDay(), value.getMinuteOfHour(), value.getSecondOfMinute()));
  }

  public JSONObjectExt putHRDateTime(String name, IHRDateTime value) throws JSONException {
    // Null and zero values are both written as an empty string, which parse reads back as zero.
    put(name, value == null || value.isZero() ? "" : value.toISO8601());
    return this;
  }

  private static LocalDateTime parse(String text) throws JSONException {
    String s = text.trim();
    // All-zero text is taken as the zero value here and never reaches the parser.
    if (s.isEmpty() || s.startsWith("0000")) {
      return null;
    }
    try {
      return ISODateTimeFormat.dateOptionalTimeParser().parseLocalDateTime(s);
    } catch (IllegalArgumentException e) {
      // Malformed text becomes a JSONException, the same kind of failure getString gives for a
      // missing key.
      throw new JSONException("Not an ISO 8601 date: " + s);
    }
  }
}

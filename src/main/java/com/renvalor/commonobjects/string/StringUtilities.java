package com.renvalor.commonobjects.string;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.CRC32;

public class StringUtilities {
  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  /** Null-safe equality. */
  public static boolean Equal(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  /** Trimmed string, or "" for null. */
  public static String emptyOrTrim(String s) {
    return s == null ? "" : s.trim();
  }

  public static String join(String separator, Iterable<?> items) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
      sb.append(it.next());
      if (it.hasNext()) {
        sb.append(separator);
      }
    }
    return sb.toString();
  }

  public static String quoteDouble(String s) {
    return "\"" + s + "\"";
  }

  /** Single-quoted SQL literal, inner quotes doubled. */
  public static String quoteSimple(String s) {
    return "'" + (s == null ? "" : s.replace("'", "''")) + "'";
  }

  /** Appends "/" when missing. */
  public static String AddTrailingDelimiter(String s) {
    if (s == null) {
      return "/";
    }
    return s.endsWith("/") ? s : s + "/";
  }

  public static String repeat(String s, int count) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      sb.append(s);
    }
    return sb.toString();
  }

  public static String repeat(char c, int count) {
    return repeat(String.valueOf(c), count);
  }

  /** Upper-cases the first letter of every word; with lowerOthers the other letters are lower-cased. */
  public static String capitalizeAllFirstLetters(String s, boolean lowerOthers) {
    if (isEmpty(s)) {
      return s;
    }
    char[] chars = (lowerOthers ? s.toLowerCase(Locale.getDefault()) : s).toCharArray();
    boolean wordStart = true;
    for (int i = 0; i < chars.length; i++) {
      if (Character.isLetter(chars[i])) {
        if (wordStart) {
          chars[i] = Character.toUpperCase(chars[i]);
        }
        wordStart = false;
      } else {
        wordStart = true;
      }
    }
    return new String(chars);
  }

  /**
   * CRC32 as computed by the web site, which hashes the text as ISO-8859-1 bytes (not the device's
   * default charset).
   */
  public static long crc32Site(String s) {
    CRC32 crc = new CRC32();
    crc.update(s.getBytes(StandardCharsets.ISO_8859_1));
    return crc.getValue();
  }

  public static String formatError(int code, String message) {
    return formatError(String.valueOf(code), message);
  }

  public static String formatError(String code, String message) {
    return code + ": " + message;
  }

  /** The first count characters (all of s when shorter). */
  public static String left(String s, int count) {
    return s.length() <= count ? s : s.substring(0, count);
  }

  /** Splits into chunks of size characters; the last chunk may be shorter. */
  public static String[] splitToNChar(String s, int size) {
    String[] parts = new String[(s.length() + size - 1) / size];
    for (int i = 0; i < parts.length; i++) {
      parts[i] = s.substring(i * size, Math.min(s.length(), (i + 1) * size));
    }
    return parts;
  }
}

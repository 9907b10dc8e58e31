package com.renvalor.commonobjects.badge;

import java.math.BigInteger;

/** Badge numbers read from NFC cards. */
public final class Badge {
  private Badge() { }

  /**
   * The badge of a card UID given in hex (separators allowed): format 0 the hex digits, format 1
   * the decimal value of the UID bytes. Throws IllegalArgumentException for a bad UID or format.
   */
  public static String decodeUID(String uid, int format) {
    String hex = uid == null ? "" : uid.replaceAll("[\\s:-]", "").toUpperCase();
    if (hex.isEmpty() || !hex.matches("[0-9A-F]+")) throw new IllegalArgumentException("bad card UID " + uid);
    switch (format) {
      case 0: return hex;
      case 1: return new BigInteger(hex, 16).toString();
      default: throw new IllegalArgumentException("bad UID format " + format);
    }
  }
}

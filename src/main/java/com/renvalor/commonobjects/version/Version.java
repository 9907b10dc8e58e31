package com.renvalor.commonobjects.version;

import com.renvalor.commoninterfaces.version.IVersion;

/**
 * A version read from text such as "9.9.1.14704". Each part keeps only its leading digits ("1-beta" is 1);
 * missing or unreadable parts count as 0.
 */
public class Version implements IVersion {

  private final String text;
  private final int[] parts = new int[4];

  public Version(String text) {
    this.text = text == null ? "" : text.trim();
    String[] items = this.text.split("\\.");
    for (int i = 0; i < parts.length && i < items.length; i++) {
      String digits = items[i].trim().replaceAll("\\D.*", "");
      try {
        parts[i] = Integer.parseInt(digits);
      } catch (NumberFormatException e) {
        parts[i] = 0;
      }
    }
  }

  @Override
  public int getMajor() {
    return parts[0];
  }

  @Override
  public int getMinor() {
    return parts[1];
  }

  @Override
  public int getRevision() {
    return parts[2];
  }

  @Override
  public int getBuild() {
    return parts[3];
  }

  @Override
  public String toString() {
    return text;
  }
}

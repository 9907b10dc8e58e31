package com.renvalor.commoninterfaces.enums;

/**
 * Severity level stored as an int code in the database.
 */
public enum ErrorLevel {
  NONE(0),
  INFORMATIONAL(1),
  WARNING(2),
  ERROR(3),
  EXCEPTION(4);

  private final int code;

  ErrorLevel(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /** Type witness for reading the code from a query. */
  public static int getCodeTYPE() {
    return 0;
  }

  /** NONE for an unknown code. */
  public static ErrorLevel fromCode(int code) {
    for (ErrorLevel level : values()) {
      if (level.code == code) {
        return level;
      }
    }
    return NONE;
  }
}

package com.renvalor.hrinterfaces.enums;

import com.renvalor.commoninterfaces.enums.ErrorLevel;

/** Levels as the HR server codes them. */
public final class ErrorLevelParserHR {
  private ErrorLevelParserHR() { }

  /** I informational, W warning, E error, X exception; anything else NONE. */
  public static ErrorLevel parseHRUserNotification(String code) {
    switch (code == null ? "" : code.trim().toUpperCase()) {
      case "I": return ErrorLevel.INFORMATIONAL;
      case "W": return ErrorLevel.WARNING;
      case "E": return ErrorLevel.ERROR;
      case "X": return ErrorLevel.EXCEPTION;
      default: return ErrorLevel.NONE;
    }
  }
}

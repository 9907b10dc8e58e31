package com.renvalor.commonobjects.logger;

import android.content.Context;

/** Logs nothing: the level of a stopped logger. */
public class LoggerLevelUnspecified extends LoggerLevel {
  public LoggerLevelUnspecified(Context context) {
    super(context, Integer.MAX_VALUE);
  }
}

/*
 * Writes only error and assert entries, including logged exceptions.
 */
package com.renvalor.commonobjects.logger;

import android.content.Context;
import android.util.Log;

public class LoggerLevelError extends LoggerLevel {
  public LoggerLevelError(Context context) {
    super(context, Log.ERROR);
  }
}

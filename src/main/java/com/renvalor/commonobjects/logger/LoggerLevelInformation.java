/*
 * Writes entries from information priority upward; verbose and debug are dropped.
 */
package com.renvalor.commonobjects.logger;

import android.content.Context;
import android.util.Log;

public class LoggerLevelInformation extends LoggerLevel {
  public LoggerLevelInformation(Context context) {
    super(context, Log.INFO);
  }
}

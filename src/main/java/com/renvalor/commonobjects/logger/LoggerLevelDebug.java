/*
 * Writes entries from debug priority upward; verbose entries are dropped.
 */
package com.renvalor.commonobjects.logger;

import android.content.Context;
import android.util.Log;

public class LoggerLevelDebug extends LoggerLevel {
  public LoggerLevelDebug(Context context) {
    super(context, Log.DEBUG);
  }
}

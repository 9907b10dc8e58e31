/*
 * Writes warning, error and assert entries; errorInfo with only information is dropped.
 */
package com.renvalor.commonobjects.logger;

import android.content.Context;
import android.util.Log;

public class LoggerLevelWarning extends LoggerLevel {
  public LoggerLevelWarning(Context context) {
    super(context, Log.WARN);
  }
}

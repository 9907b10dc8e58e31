/*
 * Writes only entries of assert priority, which only c() produces.
 */
package com.renvalor.commonobjects.logger;

import android.content.Context;
import android.util.Log;

public class LoggerLevelCritical extends LoggerLevel {
  public LoggerLevelCritical(Context context) {
    super(context, Log.ASSERT);
  }
}

/*
 * Writes every entry, since verbose is the lowest priority the methods use.
 */
package com.renvalor.commonobjects.logger;

import android.content.Context;
import android.util.Log;

public class LoggerLevelVerbose extends LoggerLevel {
  public LoggerLevelVerbose(Context context) {
    super(context, Log.VERBOSE);
  }
}

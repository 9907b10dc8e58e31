/*
 * Base of the level-specific loggers. Each public method picks an Android Log priority, and the
 * private write drops the entry when that priority is below the subclass's minimum. Otherwise
 * write prefixes the descriptor, appends the caller frames and hands the text to orhanobut's
 * Logger. Priorities are compared by the Log constants, from VERBOSE up to ASSERT.
 */
package com.renvalor.commonobjects.logger;

import android.content.Context;
import android.util.Log;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * Writes entries of at least a minimum priority through the orhanobut logger; lower priorities are
 * dropped. Each subclass fixes the minimum.
 */
public abstract class LoggerLevel {
  private final Context context;
  /**
   * An Android Log priority; for example, with WARN, d() calls are dropped while w(), e() and c()
   * are written.
   */
  private final int minPriority;

  protected LoggerLevel(Context context, int minPriority) {
    this.context = context;
    this.minPriority = minPriority;
  }

  public void v(String tag, StackTraceElement[] frames, String descriptor, String text, Object[] params) {
    write(Log.VERBOSE, tag, frames, descriptor, format(text, params), null);
  }

  public void d(String tag, StackTraceElement[] frames, String descriptor, String text, Object[] params) {
    write(Log.DEBUG, tag, frames, descriptor, format(text, params), null);
  }

  public void i(String tag, StackTraceElement[] frames, String descriptor, String text, Object[] params) {
    write(Log.INFO, tag, frames, descriptor, format(text, params), null);
  }

  public void w(String tag, StackTraceElement[] frames, String descriptor, String text, Object[] params) {
    write(Log.WARN, tag, frames, descriptor, format(text, params), null);
  }

  public void e(String tag, StackTraceElement[] frames, String descriptor, String text, Object[] params) {
    write(Log.ERROR, tag, frames, descriptor, format(text, params), null);
  }

  public void c(String tag, StackTraceElement[] frames, String descriptor, String text, Object[] params) {
    write(Log.ASSERT, tag, frames, descriptor, format(text, params), null);
  }

  /** Error priority when it has errors, warning when it has warnings, else information. */
  public void log(String tag, StackTraceElement[] frames, String descriptor, errorInfo error, Context context) {
    // The priority is checked here first, so errorInfo.toString is built only for entries that
    // will be written.
    int priority = error.hasErrors() ? Log.ERROR : error.hasWarnings() ? Log.WARN : Log.INFO;
    if (priority >= minPriority) {
      // Falls back to the Context given at construction when the caller passes none.
      write(priority, tag, frames, descriptor, error.toString(context != null ? context : this.context), null);
    }
  }

  public void log(String tag, StackTraceElement[] frames, String descriptor, Exception exception) {
    // The exception goes to the logger as a throwable, so write skips appending the frames.
    write(Log.ERROR, tag, frames, descriptor, String.valueOf(exception), exception);
  }

  private static String format(String text, Object[] params) {
    if (params == null || params.length == 0 || text == null) {
      return text;
    }
    try {
      // A format string that does not match its arguments throws; the unformatted text is logged
      // instead of failing the call.
      return String.format(text, params);
    } catch (RuntimeException e) {
      return text;
    }
  }

  private void write(int priority, String tag, StackTraceElement[] frames, String descriptor, String message, Throwable t) {
    if (priority < minPriority) {
      return;
    }
    StringBuilder sb = new StringBuilder();
    if (descriptor != null) {
      // For example, descriptor "Sync" and message "done" give "[Sync] done".
      sb.append('[').append(descriptor).append("] ");
    }
    sb.append(message);
    if (frames != null && t == null) {
      sb.append('\n').append(StackTraceUtils.toString(frames));
    }
    com.orhanobut.logger.Logger.log(priority, tag, sb.toString(), t);
  }
}

package com.renvalor.commonobjects.logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.renvalor.commoninterfaces.logger.LogLevel;

import java.io.File;
import java.util.Arrays;

/**
 * Owns the Logger: keeps its configuration, starts it and restarts it when the configuration
 * changes, and knows where the log files are. initialize must be called once at application start,
 * before any Logger call.
 */
public class LogManager {
  private static final LogManager instance = new LogManager();
  private LoggerConfig loggerConfig = new LoggerConfig(LogLevel.WARNING, false);
  private File logDirectory;

  private LogManager() {
  }

  public static LogManager get() {
    return instance;
  }

  /** Debuggable builds log from DEBUG, release builds from WARNING; no file output. */
  public synchronized void initialize(Context context) {
    boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    logDirectory = new File(context.getFilesDir(), "logs");
    loggerConfig = new LoggerConfig(debuggable ? LogLevel.DEBUG : LogLevel.WARNING, false);
    Logger.initialize(context);
    Logger.get().start(context);
  }

  /** Applies a new configuration, restarting the logger. */
  public synchronized void setLoggerConfig(Context context, LoggerConfig config) {
    loggerConfig = config;
    if (Logger.get() == null) {
      Logger.initialize(context);
    } else {
      Logger.reinitialize(context);
    }
    Logger.get().start(context);
  }

  public LoggerConfig getLoggerConfig() {
    return loggerConfig;
  }

  File getLogDirectory() {
    return logDirectory;
  }

  /** The log files written so far, oldest first; empty when there are none. */
  public File[] getAllLogFiles() {
    File[] files = logDirectory != null ? logDirectory.listFiles() : null;
    if (files == null) {
      return new File[0];
    }
    Arrays.sort(files);
    return files;
  }
}

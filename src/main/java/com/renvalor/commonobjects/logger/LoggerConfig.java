package com.renvalor.commonobjects.logger;

import com.renvalor.commoninterfaces.logger.LogLevel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Logger settings: the minimum level, whether entries are also written to files, and the tags
 * allowed (none given = every tag).
 */
public class LoggerConfig {
  private final LogLevel logLevel;
  private final boolean writeToFile;
  private final Set<String> allowedTags;

  public LoggerConfig(LogLevel logLevel, boolean writeToFile, String... allowedTags) {
    this.logLevel = logLevel;
    this.writeToFile = writeToFile;
    this.allowedTags = new HashSet<>(Arrays.asList(allowedTags));
  }

  public LogLevel getLogLevel() {
    return logLevel;
  }

  public boolean isWriteToFile() {
    return writeToFile;
  }

  public boolean isLoggable(String tag) {
    return allowedTags.isEmpty() || allowedTags.contains(tag);
  }
}

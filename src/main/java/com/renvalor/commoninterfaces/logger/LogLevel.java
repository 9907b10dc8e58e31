/*
 * Log severities, VERBOSE through CRITICAL, plus UNSPECIFIED.
 */
package com.renvalor.commoninterfaces.logger;

public enum LogLevel {
  VERBOSE,
  DEBUG,
  INFORMATION,
  WARNING,
  ERROR,
  CRITICAL,
  UNSPECIFIED
}

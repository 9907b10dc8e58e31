package com.renvalor.commonobjects.logger;

public class StackTraceUtils {
  /** The caller's stack, one frame per line. */
  public static String getCurrentStackTrace() {
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    // frames 0 and 1 are getStackTrace and this method
    return toString(java.util.Arrays.copyOfRange(trace, Math.min(2, trace.length), trace.length));
  }

  static String toString(StackTraceElement[] frames) {
    StringBuilder sb = new StringBuilder();
    for (StackTraceElement frame : frames) {
      if (sb.length() > 0) {
        sb.append('\n');
      }
      sb.append("  at ").append(frame);
    }
    return sb.toString();
  }
}

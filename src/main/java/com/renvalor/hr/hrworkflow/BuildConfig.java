package com.renvalor.hr.hrworkflow;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvalor.hr.hrworkflow";
  public static final String BUILD_TYPE = "store";
  public static final int VERSION_CODE = 14704;
  public static final String VERSION_NAME = "9.9.1.14704";
}

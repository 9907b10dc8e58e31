package com.renvalor.hrobjects.appmodel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.renvalor.hrinterfaces.appmodel.IBuildContext;

/**
 * The running build: debug when BuildConfig.DEBUG (or, without a BuildConfig, the debuggable flag)
 * says so, production for the "store" build type, internal for any other. Until initialize is
 * called the build counts as production, the most restrictive.
 */
public class CurrentBuildContext implements IBuildContext {

  private static final String PRODUCTION_BUILD_TYPE = "store";

  private static CurrentBuildContext instance = new CurrentBuildContext(false, PRODUCTION_BUILD_TYPE);

  private final boolean debug;
  private final String buildType;

  private CurrentBuildContext(boolean debug, String buildType) {
    this.debug = debug;
    this.buildType = buildType;
  }

  public static IBuildContext get() {
    return instance;
  }

  /**
   * Reads DEBUG and BUILD_TYPE of the app's &lt;package name&gt;.BuildConfig.
   */
  public static void initialize(Context context) {
    boolean debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    String buildType = debug ? "debug" : PRODUCTION_BUILD_TYPE;
    try {
      Class<?> buildConfig = Class.forName(context.getPackageName() + ".BuildConfig");
      debug = buildConfig.getField("DEBUG").getBoolean(null);
      buildType = (String) buildConfig.getField("BUILD_TYPE").get(null);
    } catch (ReflectiveOperationException | ClassCastException e) {
      // no BuildConfig: the debuggable flag decides
    }
    instance = new CurrentBuildContext(debug, buildType);
  }

  @Override
  public boolean isDebug() {
    return debug;
  }

  @Override
  public boolean isInternal() {
    return !debug && !isProduction();
  }

  @Override
  public boolean isProduction() {
    return !debug && PRODUCTION_BUILD_TYPE.equals(buildType);
  }
}

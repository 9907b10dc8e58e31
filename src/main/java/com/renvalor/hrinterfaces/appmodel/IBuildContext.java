package com.renvalor.hrinterfaces.appmodel;

/**
 * The kind of build running: exactly one of the three is true.
 */
public interface IBuildContext {

  boolean isDebug();

  boolean isInternal();

  boolean isProduction();
}

package com.renvalor.downloadmanager.downloadmanager;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobsProcessor;

/**
 * Creates processors by class name.
 */
public class ProcessorsFactory {

  /** A new instance of the named IJobsProcessor, or null when it cannot be created. */
  public static IJobsProcessor createProcessor(String className) {
    try {
      return (IJobsProcessor) Class.forName(className).getDeclaredConstructor().newInstance();
    } catch (Exception | LinkageError e) {
      Logger.LogError(ProcessorsFactory.class.getSimpleName(), "cannot create processor %1$s: %2$s", className, e.toString());
      return null;
    }
  }
}

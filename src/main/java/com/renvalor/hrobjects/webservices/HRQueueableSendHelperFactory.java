package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.IHRQueuableSendHelper;

/**
 * Builds the helper that runs a queued task: the task type is the simple name of a helper class of
 * this package.
 */
public class HRQueueableSendHelperFactory {
  /** Null for an unknown task type. */
  public static IHRQueuableSendHelper factoryWebService(String taskType) {
    try {
      Object helper = Class.forName(HRQueueableSendHelperFactory.class.getPackage().getName() + "." + taskType)
          .getDeclaredConstructor().newInstance();
      return helper instanceof IHRQueuableSendHelper ? (IHRQueuableSendHelper) helper : null;
    } catch (ReflectiveOperationException | LinkageError e) {
      return null;
    }
  }
}

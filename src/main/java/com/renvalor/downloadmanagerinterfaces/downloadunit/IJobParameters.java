package com.renvalor.downloadmanagerinterfaces.downloadunit;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;

/**
 * Read-only named parameters of a download job.
 */
public interface IJobParameters {
  String getString(String key);

  IHRDateRange getDateRange(String key);

  /** The value of key, or defaultValue when absent. */
  <T> T getObject(String key, T defaultValue);
}

package com.renvalor.downloadmanagerinterfaces.downloadmanager;

import android.content.Context;

import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;

import java.util.List;

/**
 * The downloaded jobs of one unit, waiting for their processor.
 */
public interface IProcessDataWork {
  String getUnitTag();

  boolean hasProcessor();

  String getProcessorClassName();

  /** True when at least one job has data to process. */
  boolean needProcessor(Context context);

  List<IDownloadJob> getDownloadJobs();
}

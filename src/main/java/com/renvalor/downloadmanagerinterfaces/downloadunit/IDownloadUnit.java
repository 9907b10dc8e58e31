package com.renvalor.downloadmanagerinterfaces.downloadunit;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * A unit of download work, run by the DownloadManager: do_work first, then each job of
 * configureJobs through setRequirements and runJob. The downloaded jobs go to the processor named
 * by getProcessorName.
 */
public interface IDownloadUnit {
  /** Identifies the unit in the queues: one queued unit per tag. */
  String getTag();

  /** True when the unit must not be queued while a processor work with its tag is pending. */
  boolean isSynchronizedWithProcessor();

  /** Work done inline on the download thread before the jobs are configured. */
  void do_work(Context context, errorInfo errorInfo);

  List<IDownloadJob> configureJobs(Context context);

  void setRequirements(IDownloadJob job);

  IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo);

  /** Class name of the IJobsProcessor for the downloaded jobs, or null for none. */
  String getProcessorName();
}

package com.renvalor.downloadmanagerinterfaces.downloadunit;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;

/**
 * Stores the downloaded jobs of a unit. Called by ProcessDataService in this order:
 * onPreProcessJobs, per job (onPreProcessJob, processJob or onNoProcessData, onPostProcessJob),
 * onPostProcessJobs.
 */
public interface IJobsProcessor {
  void onPreProcessJobs(Context context, errorInfo error);

  void onPreProcessJob(Context context, IDownloadJob job, errorInfo error);

  void processJob(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo error);

  void onNoProcessData(Context context, IDownloadJob job, errorInfo error);

  void onPostProcessJob(Context context, IDownloadJob job, errorInfo error);

  void onPostProcessJobs(Context context, errorInfo error);

  /** True when observers are notified even for a job that ended with errors. */
  boolean notifyObserversOnError();

  /** A unit to queue after every job went well, or null. */
  IDownloadUnit getNextDownloadUnit();
}

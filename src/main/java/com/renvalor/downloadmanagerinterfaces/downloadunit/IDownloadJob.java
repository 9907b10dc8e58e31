package com.renvalor.downloadmanagerinterfaces.downloadunit;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * One download of a unit: name, parameters and targets are set by its builder; the unit records
 * the outcome (info, changes, payload) and the processor reads the payload back.
 */
public interface IDownloadJob {
  String getJobName();

  IJobParameters getParameters();

  /** Names (tables, classes) whose observers are notified when the job is processed. */
  List<String> getTargets();

  IDownloadJob setInfo(errorInfo info);

  IDownloadJob setHasChanges(boolean hasChanges);

  /** True when the download went well and brought changes. */
  boolean shouldWritePayload();

  void writePayload(Context context, Object payload);

  Object readPayload(Context context);

  /** True when a payload was written for the processor. */
  boolean shouldProcessData(Context context);

  /** True when the same job was processed recently and may be skipped. */
  boolean isCacheValid();

  /** Records that the job has just been processed. */
  void updateCache();
}

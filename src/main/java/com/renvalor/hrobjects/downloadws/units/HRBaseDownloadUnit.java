package com.renvalor.hrobjects.downloadws.units;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;

import java.util.List;

/**
 * Base of the download units made of jobs handed to a processor.
 */
public abstract class HRBaseDownloadUnit extends com.renvalor.hrobjects.webservices.HRBaseDownloadUnit {

  @Override
  public abstract List<IDownloadJob> configureJobs(Context context);

  @Override
  public abstract IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo);

  @Override
  public abstract String getProcessorName();
}

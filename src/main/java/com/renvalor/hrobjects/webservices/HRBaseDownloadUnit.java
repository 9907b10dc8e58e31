package com.renvalor.hrobjects.webservices;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadJob;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;

import java.util.Collections;
import java.util.List;

/**
 * Base of the HR download units. The tag is the class name. By default a unit has no inline work
 * and no jobs; job units override configureJobs, runJob and getProcessorName. The cache is ignored
 * unless setIgnoreCache(false) is called.
 */
public abstract class HRBaseDownloadUnit implements IDownloadUnit {
  private boolean ignoreCache = true;

  @Override
  public String getTag() {
    return getClass().getName();
  }

  @Override
  public boolean isSynchronizedWithProcessor() {
    return false;
  }

  public void setIgnoreCache(boolean ignoreCache) {
    this.ignoreCache = ignoreCache;
  }

  protected DownloadJob.Builder createDefaultJobBuilder() {
    return new DownloadJob.Builder(getTag(), ignoreCache);
  }

  protected IProgressPublisher getProgressPublisher() {
    return DownloadManager.get();
  }

  @Override
  public void do_work(Context context, errorInfo errorInfo) {
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    return Collections.emptyList();
  }

  @Override
  public void setRequirements(IDownloadJob job) {
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    return job;
  }

  @Override
  public String getProcessorName() {
    return null;
  }
}

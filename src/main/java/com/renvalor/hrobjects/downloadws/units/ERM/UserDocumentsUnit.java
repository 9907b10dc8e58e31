/*
 * Generic one-job download. Subclasses pass the job name, target table, progress text and
 * processor class to the constructor, and supply the web service through createWs. runJob builds
 * that service for the current app id and writes its reply as the job payload, which the named
 * processor stores.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRWebServiceClient;

import java.util.Collections;
import java.util.List;

/** One-job unit that downloads a list of the logged user's documents into a table, for a processor. */
public abstract class UserDocumentsUnit extends HRBaseDownloadUnit {
  private final String jobName;
  private final String target;
  private final int progressRes;
  /**
   * Only the class name is used, returned as the processor name.
   */
  private final Class<?> processor;

  protected UserDocumentsUnit(String jobName, String target, int progressRes, Class<?> processor) {
    this.jobName = jobName;
    this.target = target;
    this.progressRes = progressRes;
    this.processor = processor;
  }

  /** The web service that gives the list, for the app id. */
  protected abstract HRWebServiceClient createWs(String appId);

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    return Collections.singletonList(createDefaultJobBuilder().ofName(jobName).onTarget(target).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Runs only for the configured job name and only while no error is recorded.
    if (errorInfo.isAllOk() && jobName.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(progressRes);
      HRWebServiceClient ws = createWs(HRPrefsContext.get().getAppId());
      // The no-argument injector is added to every subclass service before the call.
      ws.addParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return processor.getName();
  }
}

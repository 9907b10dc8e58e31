/*
 * Downloads the companies' health-check configuration in a single job targeting the company
 * configuration table, and stores the service's response object as the payload processed by
 * HRprERMGetCheckConfig.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ERM.HRCompanyConfigERM;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.processors.ERM.HRprERMGetCheckConfig;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetConfigClient;

import java.util.Collections;
import java.util.List;

/**
 * ERM startup data of every user: the health-check configuration of his companies.
 */
public class StartupDownloadUnitERM extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "jobERMCheckConfigDownload";

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME)
        .onTarget(HRCompanyConfigERM.getTableNameSTATIC()).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Other units' jobs, and calls made after an earlier error, return the job untouched.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.erm_check_config_data_downloading);
      HRwsERMGetConfigClient ws = new HRwsERMGetConfigClient();
      ws.execute(errorInfo);
      // Once the call has been made, the job is marked changed even when errorInfo reports a
      // failure.
      job.setInfo(errorInfo).setHasChanges(true);
      // Only shouldWritePayload guards the write, so the response object is written exactly as
      // returned.
      if (job.shouldWritePayload())
        job.writePayload(context, ws.getResponseObject());
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return HRprERMGetCheckConfig.class.getName();
  }
}

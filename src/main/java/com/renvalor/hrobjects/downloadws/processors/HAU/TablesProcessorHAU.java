/*
 * Handles only StartupDownloadUnitHAU's job. The payload is cast to HRWebServiceMobileCrc, and its
 * processResponse does the storing inside the base's transaction. Other job names, or an error
 * from an earlier step, leave this processor idle. After a good run, module codes AUISPE and
 * AUINCI are invalidated and reloaded when enabled.
 */
package com.renvalor.hrobjects.downloadws.processors.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.downloadws.units.HAU.StartupDownloadUnitHAU;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileCrc;

import java.util.Arrays;
import java.util.List;

/**
 * Stores the audit tables downloaded by StartupDownloadUnitHAU; the audit modules then reload their
 * configuration.
 */
public class TablesProcessorHAU extends HRBaseJobsProcessor {

  @Override
  protected void internalProcessJobs(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
    if (error.isAllOk() && StartupDownloadUnitHAU.JOB_NAME.equals(payloadData.getJobName()))
      ((HRWebServiceMobileCrc) payloadData.readPayload(context)).processResponse(progressPublisher, error);
  }

  @Override
  protected void addManagedModulesCodes(List<String> modulesList) {
    modulesList.addAll(Arrays.asList("AUISPE", "AUINCI"));
  }
}

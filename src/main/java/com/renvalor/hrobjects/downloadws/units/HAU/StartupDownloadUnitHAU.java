/*
 * Downloads the audit tables as one job that takes no parameters. Unlike the other units, runJob
 * executes the client itself instead of going through writeWsPayload. It takes the change flag
 * from the client and writes the client object as the payload for TablesProcessorHAU.
 */
package com.renvalor.hrobjects.downloadws.units.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.HAU.TablesProcessorHAU;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_HAU_GetTables;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileCrc;

import java.util.Collections;
import java.util.List;

/**
 * Audit (AUISPE, AUINCI) startup data: the audit tables, downloaded only when their CRC changed;
 * TablesProcessorHAU stores them.
 */
public class StartupDownloadUnitHAU extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetTablesHAUJob";

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // The job has no parameters, so every instance of this unit configures the same job.
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME).onTarget("hau_audit_models").build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Runs nothing after an earlier error or for a job with another name.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      HRWS_HAU_GetTables ws = new HRWS_HAU_GetTables();
      // The CRC injector is the only one added, and it must be added before execute below.
      ws.addParameterInjector(HRWebServiceMobileCrc.INJECT_CRC);
      // Receives the progress publisher directly; this unit publishes no message of its own.
      ws.execute(progPublisher, errorInfo);
      // hasChanges comes from the client, whereas writeWsPayload always sets it to true, so an
      // unchanged answer is recorded as unchanged.
      job.setInfo(errorInfo).setHasChanges(ws.isChanged());
      // Writes the client object itself as the payload, not a JSON payload taken from its
      // response.
      if (job.shouldWritePayload())
        job.writePayload(context, ws);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return TablesProcessorHAU.class.getName();
  }
}

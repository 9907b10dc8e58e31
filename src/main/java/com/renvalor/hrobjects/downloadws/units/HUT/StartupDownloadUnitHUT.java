/*
 * Downloads the scheduling startup data of one date range as one job on the user configuration
 * table and the hut_shifts table. runJob calls HRwsHUTGetStartupData with the app id and the
 * range, injects range parameters and stores the answer through writeWsPayload.
 * StartupProcessorHUT then processes the stored payload.
 */
package com.renvalor.hrobjects.downloadws.units.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HUT.HRUserConfigHUT;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.HUT.StartupProcessorHUT;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHUTGetStartupData;

import java.util.Collections;
import java.util.List;

/**
 * Scheduling (SCHEDAPP, SCHEDMP, WFSCHE, WFSCHEAPP) startup data: the user's configuration and the
 * planned days of the range, stored by StartupProcessorHUT.
 */
public class StartupDownloadUnitHUT extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetStartupDataHUTJob";
  private final IHRDateRange range;

  public StartupDownloadUnitHUT(IHRDateRange range) {
    this.range = range;
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // The configuration table name comes from HRUserConfigHUT, while the shifts table is named by
    // a literal. The range is the only parameter.
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME)
        .onTarget(HRUserConfigHUT.getTableNameSTATIC()).onTarget("hut_shifts")
        .withParameter("dateRangeKey", range).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Skips the call after an earlier error or for a job with a different name, returning the job
    // unchanged.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.hut_startup_data_downloading);
      // Receives the same range that configureJobs placed among the job parameters.
      HRwsHUTGetStartupData ws = new HRwsHUTGetStartupData(HRPrefsContext.get().getAppId(), range);
      // Must run before writeWsPayload, which executes the client.
      ws.addRangeParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return StartupProcessorHUT.class.getName();
  }
}

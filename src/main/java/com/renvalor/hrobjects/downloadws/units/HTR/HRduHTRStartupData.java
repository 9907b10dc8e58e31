/*
 * Downloads the travel and expense startup data of one date range as one job. The job targets the
 * user configuration and credit card transaction tables. runJob calls HRwsHTRGetStartupData with
 * the same range and stores the answer through writeWsPayload. The payload goes to
 * StartupDataProcessorHTR, which also handles the distances job.
 */
package com.renvalor.hrobjects.downloadws.units.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HTR.HRUserConfigHTR;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.HTR.StartupDataProcessorHTR;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHTRGetStartupData;

import java.util.Collections;
import java.util.List;

/**
 * Travel and expense (EXPENSE, TRAVEL, PAYIMP) startup data of the range, stored by
 * StartupDataProcessorHTR.
 */
public class HRduHTRStartupData extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetStartupDataHTRJob";
  private final IHRDateRange range;

  public HRduHTRStartupData(IHRDateRange range) {
    this.range = range;
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // Both table names come from new instances of their classes. The range is the only job
    // parameter.
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME)
        .onTarget(new HRUserConfigHTR().getTableName()).onTarget(new HTRCreditCardTrans().getTableName())
        .withParameter("dateRangeKey", range).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Returns the job untouched after an earlier error or for a job with another name.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.htr_startup_data_downloading);
      // The client receives the same range object as the job parameter.
      HRwsHTRGetStartupData ws = new HRwsHTRGetStartupData(HRPrefsContext.get().getAppId(), range);
      // Range parameters must be injected before writeWsPayload executes the client.
      ws.addRangeParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return StartupDataProcessorHTR.class.getName();
  }
}

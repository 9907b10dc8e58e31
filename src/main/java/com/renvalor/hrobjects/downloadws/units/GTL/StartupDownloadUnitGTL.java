/*
 * Downloads the Teamwork diary and budget requests of one date range as a single job. runJob calls
 * HRwsGTLGetRequestsTMW with the range and hands the answer to writeWsPayload. The payload then
 * goes to RequestsProcessorGTL, the same processor used for the timesheet requests.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.GTL.RequestsProcessorGTL;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsGTLGetRequestsTMW;

import java.util.Collections;
import java.util.List;

/**
 * Teamwork (TMWAPP) startup data: the diary and budget requests of the range, which
 * RequestsProcessorGTL replaces in the local tables.
 */
public class StartupDownloadUnitGTL extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetRequestsTMWJob";
  private final IHRDateRange range;

  public StartupDownloadUnitGTL(IHRDateRange range) {
    this.range = range;
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // The two target tables are named by string literals rather than through getTableNameSTATIC,
    // as the other GTL units do.
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME)
        .onTarget("HRRequestTMW_Diary").onTarget("HRRequestBudgetDetailTMW")
        .withParameter("dateRangeKey", range).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Leaves the job unchanged when an error is already recorded or the job name is not this
    // unit's.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.gtl_requests_tmw_data_downloading);
      // The range given to the constructor is both the job parameter and the client argument.
      HRwsGTLGetRequestsTMW ws = new HRwsGTLGetRequestsTMW(HRPrefsContext.get().getAppId(), range);
      // Range parameters must be injected before writeWsPayload executes the client.
      ws.addRangeParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return RequestsProcessorGTL.class.getName();
  }
}

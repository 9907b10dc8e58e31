/*
 * Downloads the Teamwork balances, arrears and arrear errors of one date range as a single job.
 * configureJobs declares the job with its three target tables and the range as a parameter. The
 * download manager then hands that job to runJob, which calls the gtws_fgetbalancestmw service for
 * the same range and passes the answer to writeWsPayload. getProcessorName names the processor
 * that later reads the stored payload.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.GTL.HRArrearErrors;
import com.renvalor.hrobjects.GTL.HRArrearsTMW;
import com.renvalor.hrobjects.GTL.HRBalanceTMW;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.GTL.EntitiesProcessorGTL;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsRangeClient;

import java.util.Collections;
import java.util.List;

/**
 * Teamwork (TMWAPP) balances of the range ("GetBalancesTMWJob"): the balance rows, the arrears of
 * the user's employees and their errors, and the entities with their workflow groups, stored by
 * EntitiesProcessorGTL.
 */
public class DownloadUnitBalancesTMW extends HRBaseDownloadUnit {
  /**
   * Used by both configureJobs and runJob; runJob leaves untouched any job whose name differs from
   * this one.
   */
  public static final String JOB_NAME = "GetBalancesTMWJob";
  private final IHRDateRange range;

  public DownloadUnitBalancesTMW(IHRDateRange range) {
    this.range = range;
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // One job lists all three target tables, and runJob fills them from a single service answer.
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME).onTarget(HRBalanceTMW.getTableNameSTATIC())
        .onTarget(HRArrearsTMW.getTableNameSTATIC()).onTarget(HRArrearErrors.getTableNameSTATIC()).withParameter("dateRangeKey", range).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Skips the call when an earlier step already recorded an error, returning the job unchanged.
    // Calling equals on the constant also copes with a null job name.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.gtl_balances_tmw_data_downloading);
      // The empty braces create an anonymous subclass of HRwsRangeClient. The client is bound to
      // the GTL web application and to the app id read from the preferences at run time.
      HRwsRangeClient ws = new HRwsRangeClient("gtws_fgetbalancestmw", Collections.singletonList(HRWebApplication.GTL),
          HRPrefsContext.get().getAppId(), range) { };
      // Adds the range parameters before writeWsPayload executes the client, so they are part of
      // the request it sends.
      ws.addRangeParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return EntitiesProcessorGTL.class.getName();
  }
}

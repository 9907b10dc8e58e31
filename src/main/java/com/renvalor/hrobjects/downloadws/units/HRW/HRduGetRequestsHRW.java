/*
 * Downloads the workflow requests of one date range, either the user's own or those to approve,
 * depending on the approver flag. The flag feeds the tag, a job parameter and the
 * HRwsHRWGetRequests client, so a unit for each kind yields separate jobs on the same hrw_requests
 * table. runJob injects range parameters and stores the answer through writeWsPayload for
 * RequestsProcessorHRW.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.HRW.RequestsProcessorHRW;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHRWGetRequests;

import java.util.Collections;
import java.util.List;

/**
 * Workflow requests of a range (AP100: the user's own, AP110: those to approve), stored by
 * RequestsProcessorHRW.
 */
public class HRduGetRequestsHRW extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetRequestsHRWJob";
  private final IHRDateRange range;
  /**
   * True for the requests to approve, false for the user's own.
   */
  private final boolean approver;

  public HRduGetRequestsHRW(IHRDateRange range, boolean approver) {
    this.range = range;
    this.approver = approver;
  }

  /** One tag per kind, so the user's and the approver's downloads both run. */
  @Override
  public String getTag() {
    return super.getTag() + (approver ? ".approver" : "");
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // Both kinds share the job name and target table, so the approver parameter is what tells
    // their jobs apart.
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME).onTarget("hrw_requests")
        .withParameter("dateRangeKey", range).withParameter("approver", approver).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Leaves the job unchanged when an error is already recorded or the job name is not this
    // unit's.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.hrw_requests_data_downloading);
      // The client receives both the range and the approver flag, matching the job parameters.
      HRwsHRWGetRequests ws = new HRwsHRWGetRequests(HRPrefsContext.get().getAppId(), range, approver);
      // Must come before writeWsPayload, which executes the client.
      ws.addRangeParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return RequestsProcessorHRW.class.getName();
  }
}

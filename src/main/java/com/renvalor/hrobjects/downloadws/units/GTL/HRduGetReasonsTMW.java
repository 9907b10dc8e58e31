/*
 * Downloads the Teamwork reasons for a set of target employees over a date range, as one job on
 * the employee reason table. runJob builds a dedicated HRwsGTLGetReasonsTMW client from the app
 * id, the targets and the range. It then injects the target parameters and passes the client to
 * writeWsPayload. The payload is handed to ReasonsProcessorTMW, not to the GTL entities processor.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.GTL.ReasonsProcessorTMW;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsGTLGetReasonsTMW;

import java.util.Collections;
import java.util.List;

/**
 * Teamwork reasons of the target employees in the range, stored by ReasonsProcessorTMW.
 */
public class HRduGetReasonsTMW extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetReasonsTMWJob";
  /**
   * Reaches the service call, but unlike the range it is not among the job parameters.
   */
  private final HRTargetsHRW targets;
  private final IHRDateRange range;

  public HRduGetReasonsTMW(HRTargetsHRW targets, IHRDateRange range) {
    this.targets = targets;
    this.range = range;
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // Only the range is a job parameter, so two units with the same range but different targets
    // configure jobs with equal parameters.
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME)
        .onTarget(HREmployeeReason.getTableNameSTATIC()).withParameter("dateRangeKey", range).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Runs the download only while no error is recorded and only for this unit's job name.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.gtl_reasons_tmw_data_downloading);
      // No service name is passed here; the client is built from the app id, the targets and the
      // range alone.
      HRwsGTLGetReasonsTMW ws = new HRwsGTLGetReasonsTMW(HRPrefsContext.get().getAppId(), targets, range);
      // Injects target parameters rather than range ones, and must do so before writeWsPayload
      // executes the client.
      ws.addTargetsParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return ReasonsProcessorTMW.class.getName();
  }
}

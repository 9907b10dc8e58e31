/*
 * Downloads the distances table as one job that takes no parameters. runJob calls
 * HRwsHTRGetDistances with the app id only and stores the answer through writeWsPayload.
 * StartupDataProcessorHTR, which also handles the travel startup data, processes the payload.
 */
package com.renvalor.hrobjects.downloadws.units.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HTR.HTRDistance;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.HTR.StartupDataProcessorHTR;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHTRGetDistances;

import java.util.Collections;
import java.util.List;

/** Road distances between travel places, stored by StartupDataProcessorHTR. */
public class HRduHTRGetDistances extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetDistancesHTRJob";

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // The table name is taken from a new HTRDistance instance. No parameters are given, so every
    // instance configures the same job.
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME)
        .onTarget(new HTRDistance().getTableName()).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Runs only while the error info is clean and only for this unit's job.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.htr_distances_downloading);
      // Built from the app id alone, with no range.
      HRwsHTRGetDistances ws = new HRwsHTRGetDistances(HRPrefsContext.get().getAppId());
      // The plain injector is added before writeWsPayload executes the client.
      ws.addParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return StartupDataProcessorHTR.class.getName();
  }
}

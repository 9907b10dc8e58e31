/*
 * Fetches the geofences and stations used to check stamp positions in one job that targets both
 * tables, and passes the service's response object unchanged to HRprERMGetPositions as the
 * payload.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ERM.HREmployeeGeoFence;
import com.renvalor.hrobjects.ERM.HREmployeeStation;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.processors.ERM.HRprERMGetPositions;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetPositionsClient;

import java.util.Collections;
import java.util.List;

/**
 * Geofences and stations of the basket employees, used to validate the position of their stamps.
 */
public class HRduGetPositionsUnitERM extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "jobERMPositionsDownload";

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME)
        .onTarget(HREmployeeGeoFence.getTableNameSTATIC())
        .onTarget(HREmployeeStation.getTableNameSTATIC()).build());
  }

  /** With no employee in the basket the call is skipped and nothing is processed. */
  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Runs only for its own job and only when no earlier error is recorded.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.erm_positions_data_downloading);
      HRwsERMGetPositionsClient ws = new HRwsERMGetPositionsClient();
      ws.execute(errorInfo);
      // The job counts as changed only when the service returned a response object; a null
      // response marks no change.
      job.setInfo(errorInfo).setHasChanges(ws.getResponseObject() != null);
      // Only shouldWritePayload guards this write, so the response object is written as returned,
      // also after a failed call.
      if (job.shouldWritePayload())
        job.writePayload(context, ws.getResponseObject());
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return HRprERMGetPositions.class.getName();
  }
}

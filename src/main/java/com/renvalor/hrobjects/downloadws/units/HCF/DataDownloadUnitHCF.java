/*
 * Downloads the car booking data of one date range as a single job on three tables. runJob calls
 * HRwsHCFGetData with the app id and the same range, injects range parameters and stores the
 * answer through writeWsPayload. DataProcessorHCF then processes the stored answer.
 */
package com.renvalor.hrobjects.downloadws.units.HCF;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HCF.HRCarBookingRequest;
import com.renvalor.hrobjects.HCF.HRCarBookingReservation;
import com.renvalor.hrobjects.HRCarFleet;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.HCF.DataProcessorHCF;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHCFGetData;

import java.util.Collections;
import java.util.List;

/** The car booking requests and reservations of a range, stored by DataProcessorHCF. */
public class DataDownloadUnitHCF extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetDataHCFJob";
  private final IHRDateRange range;

  public DataDownloadUnitHCF(IHRDateRange range) {
    this.range = range;
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // The car fleet table is a target too, next to requests and reservations, and is filled from
    // the same answer.
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME)
        .onTarget(HRCarBookingRequest.getTableNameSTATIC()).onTarget(HRCarBookingReservation.getTableNameSTATIC())
        .onTarget(HRCarFleet.getTableNameSTATIC()).withParameter("dateRangeKey", range).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Returns the job unchanged when an error is already recorded or the job is not this unit's.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.hcf_data_downloading);
      // The client receives the same range object as the job parameter, so both describe the same
      // period.
      HRwsHCFGetData ws = new HRwsHCFGetData(HRPrefsContext.get().getAppId(), range);
      // Must run before writeWsPayload, which executes the client.
      ws.addRangeParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return DataProcessorHCF.class.getName();
  }
}

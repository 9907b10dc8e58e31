/*
 * Downloads the car-fleet configuration as one job on the garage availability and assigned car
 * tables. The constructor's range is stored only as a job parameter, and runJob builds
 * HRwsHCFGetConfig from the app id alone. The answer goes through writeWsPayload to
 * ConfigTablesProcessorHCF.
 */
package com.renvalor.hrobjects.downloadws.units.HCF;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HCF.HRCarFleetUserAssigned;
import com.renvalor.hrobjects.HCF.HRGarageUserAvailability;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.HCF.ConfigTablesProcessorHCF;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHCFGetConfig;

import java.util.Collections;
import java.util.List;

/**
 * Car-fleet (CARAPP) startup data: the user's profile, garages and assigned cars, stored by
 * ConfigTablesProcessorHCF. The range keys the cached job to the startup period.
 */
public class StartupDownloadUnitHCF extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetConfigHCFJob";
  /**
   * Read only in configureJobs; runJob never uses it.
   */
  private final IHRDateRange range;

  public StartupDownloadUnitHCF(IHRDateRange range) {
    this.range = range;
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // Two target tables; the range is a job parameter even though the service call below does not
    // receive it.
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME)
        .onTarget(HRGarageUserAvailability.getTableNameSTATIC()).onTarget(HRCarFleetUserAssigned.getTableNameSTATIC())
        .withParameter("dateRangeKey", range).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Skips the call after an earlier error or for a job with a different name.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.hcf_config_data_downloading);
      // Built from the app id only, so the request carries no range.
      HRwsHCFGetConfig ws = new HRwsHCFGetConfig(HRPrefsContext.get().getAppId());
      // Adds the client's parameterless injector, not range ones, before writeWsPayload executes
      // the client.
      ws.addParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return ConfigTablesProcessorHCF.class.getName();
  }
}

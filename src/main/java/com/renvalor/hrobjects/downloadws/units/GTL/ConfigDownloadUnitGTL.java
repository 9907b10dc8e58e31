/*
 * Downloads the GTL module configuration in one job. The job targets every table name keyed in
 * ConfigTablesProcessorGTL.TABLES, and runJob writes the HRwsGTLGetConfig reply as the payload
 * that this processor stores.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.GTL.ConfigTablesProcessorGTL;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsGTLGetConfig;

import java.util.Collections;
import java.util.List;

/**
 * Configuration of the GTL modules (AP400, AP401, AP405, TMWAPP), stored by ConfigTablesProcessorGTL.
 */
public class ConfigDownloadUnitGTL extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetConfigGTLJob";

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    DownloadJob.Builder job = createDefaultJobBuilder().ofName(JOB_NAME);
    // The targets follow the processor's map, so a table added there is also targeted here with no
    // change to this unit.
    for (String table : ConfigTablesProcessorGTL.TABLES.keySet())
      job.onTarget(table);
    return Collections.singletonList(job.build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Other units' jobs, and calls made after an earlier error, return the job untouched.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.gtl_config_data_downloading);
      HRwsGTLGetConfig ws = new HRwsGTLGetConfig(HRPrefsContext.get().getAppId());
      ws.addParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return ConfigTablesProcessorGTL.class.getName();
  }
}

/*
 * Base of the HR portal units that make one job per instance. configureJobs names the job through
 * getJobName and targets the unit tag plus the tables passed to the constructor. runJob calls
 * HRwsERMGetUserData with the service name and range, then writes the reply's JSON payload to the
 * job. Subclasses only choose the service, range, progress text, tables and job name.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.downloadmanager.downloadmanager.DownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.ERM.ERMUserDataProcessor;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetUserData;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONException;

import java.util.Collections;
import java.util.List;

/**
 * One job calling an HR portal service of the logged user; the JSON reply is stored by
 * ERMUserDataProcessor. The job targets the given tables and the unit class name.
 */
public abstract class ERMUserDataDownloadUnit extends HRBaseDownloadUnit {
  private final String wsName;
  /**
   * Passed to the service unchanged; subclasses may pass null, as ConfigDownloadUnitERM does.
   */
  private final IHRDateRange range;
  private final int progressRes;
  /**
   * Tables the job targets besides the tag, from the varargs; the array may be empty.
   */
  private final String[] tables;

  protected ERMUserDataDownloadUnit(String wsName, IHRDateRange range, int progressRes, String... tables) {
    this.wsName = wsName;
    this.range = range;
    this.progressRes = progressRes;
    this.tables = tables;
  }

  /** The job name, which tells the processor what the reply holds. */
  protected abstract String getJobName();

  public IHRDateRange getRange() { return range; }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // The tag comes first among the targets, followed by each table in constructor order.
    DownloadJob.Builder b = createDefaultJobBuilder().ofName(getJobName()).onTarget(getTag());
    for (String table : tables) b.onTarget(table);
    return Collections.singletonList(b.build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Skips other units' jobs and any call made after an earlier error.
    if (errorInfo.isAllOk() && getJobName().equals(job.getJobName())) {
      progPublisher.publishProgressInfo(progressRes);
      HRwsERMGetUserData ws = new HRwsERMGetUserData(wsName, range);
      ws.execute(errorInfo);
      // The job is marked changed whenever the call was made, even if it failed; the payload is
      // written only on success and only when the job wants one.
      job.setInfo(errorInfo).setHasChanges(true);
      if (errorInfo.isAllOk() && job.shouldWritePayload()) {
        try {
          // The cast relies on HRwsERMGetUserData answering with a ZWebServiceResponseJSON.
          job.writePayload(context, ((ZWebServiceResponseJSON) ws.getResponseObject()).getPayload());
        } catch (JSONException e) {
          // A payload that cannot be read is recorded in errorInfo and logged, and nothing is
          // written.
          errorInfo.addError(e);
          Logger.Log(e);
        }
      }
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return ERMUserDataProcessor.class.getName();
  }
}

package com.renvalor.hrobjects.downloadws.units;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ws.HRWebServiceClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONException;

import java.util.List;

/**
 * Base of the download units made of jobs handed to a processor.
 */
public abstract class HRBaseDownloadUnit extends com.renvalor.hrobjects.webservices.HRBaseDownloadUnit {

  @Override
  public abstract List<IDownloadJob> configureJobs(Context context);

  @Override
  public abstract IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo);

  @Override
  public abstract String getProcessorName();

  /** Executes ws and, when the job keeps a payload, writes the JSON payload of its answer. */
  protected void writeWsPayload(Context context, IDownloadJob job, HRWebServiceClient ws, errorInfo errorInfo) {
    ws.execute(errorInfo);
    job.setInfo(errorInfo).setHasChanges(true);
    if (job.shouldWritePayload()) {
      try {
        job.writePayload(context, ((ZWebServiceResponseJSON) ws.getResponseObject()).getPayload());
      } catch (JSONException e) {
        errorInfo.addError(e);
        Logger.Log(e);
      }
    }
  }
}

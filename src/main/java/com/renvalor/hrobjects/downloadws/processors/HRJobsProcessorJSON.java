package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRAppBasket;

import org.json.JSONObject;

/**
 * Base of the processors of JSON replies: the job payload (a JSONObject or its text) is parsed
 * before processJSON, which reads it through getResponse.
 */
public abstract class HRJobsProcessorJSON extends HRBaseJobsProcessor {
  private JSONObject response;

  protected abstract void processJSON(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception;

  @Override
  protected void internalProcessJobs(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
    Object payload = payloadData.readPayload(context);
    response = payload instanceof JSONObject ? (JSONObject) payload : new JSONObject(String.valueOf(payload));
    processJSON(context, payloadData, progressPublisher, error);
  }

  protected JSONObject getResponse() {
    return response;
  }

  /** Id of the logged user, whose data the jobs bring. */
  protected int getExecutionUserId() {
    return HRAppBasket.get().getLoggedUser().getUserId();
  }
}

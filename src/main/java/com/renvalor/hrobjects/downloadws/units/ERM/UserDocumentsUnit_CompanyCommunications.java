package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.ERM.UserDocumentsProcessor;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetCompanyCommunications;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONException;

import java.util.Collections;
import java.util.List;

/** Company communications of the logged user (module AP005), stored by UserDocumentsProcessor. */
public class UserDocumentsUnit_CompanyCommunications extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetCompanyCommunicationsJob";

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME)
        .onTarget(HRUserCompanyCommunication.getTableNameSTATIC()).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.erm_communications_data_downloading);
      HRwsERMGetCompanyCommunications ws = new HRwsERMGetCompanyCommunications(HRPrefsContext.get().getAppId());
      ws.addParameterInjector();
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
    return job;
  }

  @Override
  public String getProcessorName() {
    return UserDocumentsProcessor.class.getName();
  }
}

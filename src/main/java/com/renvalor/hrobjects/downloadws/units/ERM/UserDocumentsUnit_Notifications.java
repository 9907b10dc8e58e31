package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.ERM.UserNotificationsProcessor;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetNotifications;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONException;

import java.util.Collections;
import java.util.List;

/**
 * Company notifications of the logged user (module AP025), stored by UserNotificationsProcessor.
 */
public class UserDocumentsUnit_Notifications extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetCompanyNotificationJob";

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME)
        .onTarget(HRUserNotification.getTableNameSTATIC()).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.erm_notifications_data_downloading);
      HRwsERMGetNotifications ws = new HRwsERMGetNotifications(HRPrefsContext.get().getAppId());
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
    return UserNotificationsProcessor.class.getName();
  }
}

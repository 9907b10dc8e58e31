/*
 * Connects the generic document unit to the notifications service, table and progress text, with
 * UserNotificationsProcessor storing the reply.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.processors.ERM.UserNotificationsProcessor;
import com.renvalor.hrobjects.ws.HRWebServiceClient;
import com.renvalor.hrobjects.ws.HRwsERMGetNotifications;

/** Company notifications of the logged user (module AP025), stored by UserNotificationsProcessor. */
public class UserDocumentsUnit_Notifications extends UserDocumentsUnit {
  public static final String JOB_NAME = "GetCompanyNotificationJob";

  public UserDocumentsUnit_Notifications() {
    super(JOB_NAME, HRUserNotification.getTableNameSTATIC(), R.string.erm_notifications_data_downloading, UserNotificationsProcessor.class);
  }

  @Override
  protected HRWebServiceClient createWs(String appId) {
    // Called by runJob on each run with the current app id.
    return new HRwsERMGetNotifications(appId);
  }
}

/*
 * Connects the generic document unit to the company communications service, table and progress
 * text, with UserDocumentsProcessor storing the reply.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.processors.ERM.UserDocumentsProcessor;
import com.renvalor.hrobjects.ws.HRWebServiceClient;
import com.renvalor.hrobjects.ws.HRwsERMGetCompanyCommunications;

/** Company communications of the logged user (module AP005), stored by UserDocumentsProcessor. */
public class UserDocumentsUnit_CompanyCommunications extends UserDocumentsUnit {
  public static final String JOB_NAME = "GetCompanyCommunicationsJob";

  public UserDocumentsUnit_CompanyCommunications() {
    super(JOB_NAME, HRUserCompanyCommunication.getTableNameSTATIC(), R.string.erm_communications_data_downloading, UserDocumentsProcessor.class);
  }

  @Override
  protected HRWebServiceClient createWs(String appId) {
    // Called by runJob on each run with the current app id.
    return new HRwsERMGetCompanyCommunications(appId);
  }
}

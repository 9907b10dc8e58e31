/*
 * Connects the generic document unit to the personal documents service, table and progress text,
 * with UserDocumentsProcessor storing the reply.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.processors.ERM.UserDocumentsProcessor;
import com.renvalor.hrobjects.ws.HRWebServiceClient;
import com.renvalor.hrobjects.ws.HRwsERMGetPersonalDocuments;

/** Personal documents of the logged user (module AP015), stored by UserDocumentsProcessor. */
public class UserDocumentsUnit_PersonalDocuments extends UserDocumentsUnit {
  public static final String JOB_NAME = "GetPersonalDocumentsJob";

  public UserDocumentsUnit_PersonalDocuments() {
    super(JOB_NAME, HRUserPersonalDocument.getTableNameSTATIC(), R.string.erm_documents_data_downloading, UserDocumentsProcessor.class);
  }

  @Override
  protected HRWebServiceClient createWs(String appId) {
    // Called by runJob on each run with the current app id.
    return new HRwsERMGetPersonalDocuments(appId);
  }
}

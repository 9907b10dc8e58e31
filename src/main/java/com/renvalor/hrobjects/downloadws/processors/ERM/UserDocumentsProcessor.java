/*
 * Picks either company communications or personal documents from the job name. For each row of the
 * matching JSON array it loads the stored row by user id and item id, overlays the server values
 * on it, and writes it back. Loading first lets fields the reply does not carry keep their stored
 * values. After the rows, the table is registered with the sync manager for this user.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ERM.AbsHRUserDocument;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.ERM.UserDocumentsUnit_CompanyCommunications;

import org.json.JSONArray;

/**
 * Stores the communications or personal documents of the logged user; the read and archived
 * states of rows already stored are kept, rows the server no longer sends are removed.
 */
public class UserDocumentsProcessor extends HRJobsProcessorJSON {

  @Override
  protected void processJSON(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
    if (!error.isAllOk()) return;
    boolean communications = UserDocumentsUnit_CompanyCommunications.JOB_NAME.equals(payloadData.getJobName());
    AbsHRUserDocument doc = communications ? new HRUserCompanyCommunication() : new HRUserPersonalDocument();
    String arrayName = communications ? HRUserCompanyCommunication.JSON_ARRAY : HRUserPersonalDocument.JSON_ARRAY;
    int userId = getExecutionUserId();
    // A reply without the array gives an empty loop, but the table is still registered for the
    // user afterwards.
    JSONArray rows = getResponse().has(arrayName) ? getResponse().getJSONArray(arrayName) : new JSONArray();
    for (int i = 0; i < rows.length() && error.isAllOk(); i++) {
      JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
      // The single DAO is reused for every row, so it is cleared before the keys are set.
      doc.emptyValues();
      doc.setUserId(userId);
      doc.setItemId(row.getInt("id"));
      // An error from the lookup stops processing before the row is overwritten.
      doc.getByPrimaryKey(error);
      if (!error.isAllOk()) break;
      doc.fromWebServiceValues(row);
      getSyncContext().setSyncStamp(doc);
      doc.doReplace(error);
    }
    if (error.isAllOk()) getSyncContext().getSyncManager().addSyncTable(doc.getTableName(), userId);
  }
}

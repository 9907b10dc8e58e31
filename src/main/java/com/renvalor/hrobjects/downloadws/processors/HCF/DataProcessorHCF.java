/*
 * Writes cars, garages and car history events row by row through the private store helper, working
 * on a JSONObjectExt copy of the reply. It then hands the whole reply to
 * HRCarBookingRequest.processWebServiceResponse in download mode, which handles the requests and
 * reservations. Every step writes through the shared sync context, so all of it falls in the
 * base's transaction.
 */
package com.renvalor.hrobjects.downloadws.processors.HCF;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HCF.HRCarBookingRequest;
import com.renvalor.hrobjects.HCF.HRCarFleetHistoryEvent;
import com.renvalor.hrobjects.HCF.HRGarage;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HRCarFleet;
import com.renvalor.hrobjects.HRTableDao;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

/**
 * Stores the car fleet data: cars and garages are replaced, the user's car history events
 * replaced as a whole, then the requests (with their attachments) and the reservations as a full
 * download, which purges the ones no longer sent.
 */
public class DataProcessorHCF extends HRJobsProcessorJSON {

  @Override
  protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progress, errorInfo err) throws Exception {
    JSONObjectExt response = JSONObjectExt.getCopy(getResponse());
    store(response.optJSONArray(HRCarFleet.getTableNameSTATIC()), new HRCarFleet(), err);
    store(response.optJSONArray(HRGarage.getTableNameSTATIC()), new HRGarage(), err);
    // The history table is registered for the logged user only when the reply carries its key. A
    // reply without the key registers nothing.
    if (response.has(HRCarFleetHistoryEvent.getTableNameSTATIC()))
      getSyncContext().getSyncManager().addSyncTable(HRCarFleetHistoryEvent.getTableNameSTATIC(), getExecutionUserId());
    store(response.optJSONArray(HRCarFleetHistoryEvent.getTableNameSTATIC()), new HRCarFleetHistoryEvent(), err);
    // Requests and reservations are processed only when the three tables above were written
    // without error.
    if (err.isAllOk())
      new HRCarBookingRequest().processWebServiceResponse(response, HRBidirectionalQueuableDao.METHOD_DOWNLOAD, true,
          getSyncContext(), err);
  }

  /**
   * The row gets its sync stamp before the web values are filled in. A missing array writes
   * nothing, and the first recorded error stops the loop.
   */
  private void store(JSONArray rows, HRTableDao row, errorInfo err) throws Exception {
    for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++) {
      row.emptyValues();
      getSyncContext().setSyncStamp(row);
      row.fromWebServiceValues(rows.getJSONObject(i));
      row.doReplace(err);
    }
  }
}

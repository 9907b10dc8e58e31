/*
 * Runs after the workflow requests download, only for that job and only when no error is pending.
 * It clears the executing user's stored requests in the job's date range for the job's approver
 * flag, then writes each row of the reply's "requests" array as a replace carrying the current
 * sync stamp.
 */
package com.renvalor.hrobjects.downloadws.processors.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduGetRequestsHRW;

import org.json.JSONArray;

/**
 * Replaces the workflow requests of the downloaded range with those of the reply.
 */
public class RequestsProcessorHRW extends HRJobsProcessorJSON {

  @Override
  protected void processJSON(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
    // Other units' jobs can reach this processor; any other job name, or an error already set,
    // leaves the database untouched.
    if (!error.isAllOk() || !HRduGetRequestsHRW.JOB_NAME.equals(payloadData.getJobName())) return;
    progressPublisher.publishProgressInfo(R.string.hrw_requests_data_processing);
    // A job without the "approver" parameter is handled with approver set to false.
    boolean approver = payloadData.getParameters().getObject("approver", false);
    // Deleting before writing makes the range hold exactly the reply's rows, so a request dropped
    // on the server also disappears locally.
    HRRequestHRW.deleteRange(getExecutionUserId(), approver, payloadData.getParameters().getDateRange("dateRangeKey"), error);
    // getJSONArray throws a JSONException when the reply has no "requests" array; an empty array
    // just leaves the range empty.
    JSONArray rows = getResponse().getJSONArray("requests");
    // One instance serves every row, and each pass loads it from the next reply row.
    HRRequestHRW request = new HRRequestHRW();
    for (int i = 0; i < rows.length() && error.isAllOk(); i++) {
      request.fromWebServiceValues(getExecutionUserId(), approver, JSONObjectExt.getCopy(rows.getJSONObject(i)));
      getSyncContext().setSyncStamp(request);
      request.doReplace(error);
    }
  }
}

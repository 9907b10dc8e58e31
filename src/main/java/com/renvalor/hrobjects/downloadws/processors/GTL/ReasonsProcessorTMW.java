/*
 * Stores the reasons from the reply through one HREmployeeReason DAO reused for every row. It
 * registers the table with the sync manager once for each company and employee pair found in the
 * rows.
 */
package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Replaces the reasons of the employees in the reply ("GetReasonsTMWJob"): rows of those
 * employees that the reply no longer holds are purged.
 */
public class ReasonsProcessorTMW extends HRJobsProcessorJSON {

  @Override
  protected void processJSON(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
    if (!error.isAllOk() || !"GetReasonsTMWJob".equals(payloadData.getJobName())) return;
    progressPublisher.publishProgressInfo(R.string.gtl_reasons_tmw_data_processing);
    // getJSONArray throws when the reply has no reasons array. processJob catches the exception
    // and records it as the error.
    JSONArray rows = getResponse().getJSONArray("reasons");
    HREmployeeReason reason = new HREmployeeReason();
    Set<String> employees = new HashSet<>();
    for (int i = 0; i < rows.length() && error.isAllOk(); i++) {
      JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
      reason.emptyValues();
      reason.fromWebServiceValues(row);
      getSyncContext().setSyncStamp(reason);
      reason.doReplace(error);
      String companyId = row.getString("company_id"), empId = row.getString("emp_id");
      // The set key joins company and employee with a newline, so a pair is registered only on its
      // first row. For example, three rows for one employee give one registration.
      if (employees.add(companyId + "\n" + empId))
        getSyncContext().getSyncManager().addSyncTable(HREmployeeReason.getTableNameSTATIC(), companyId, empId);
    }
  }
}

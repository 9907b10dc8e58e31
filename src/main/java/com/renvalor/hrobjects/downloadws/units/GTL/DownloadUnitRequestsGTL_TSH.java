/*
 * Downloads the timesheet requests of one employee for a date range, as one job on the request
 * table. The same employee identity and range feed both the job parameters and the
 * gtws_fgetrequeststsh call made through HRwsGTLGetEntities. The answer goes to
 * RequestsProcessorGTL instead of the entities processor.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.GTL.RequestsProcessorGTL;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsGTLGetEntities;

import java.util.Collections;
import java.util.List;

/**
 * The timesheet (AP405) requests of the employee in the range ("GetRequestsTSHJob"), which
 * RequestsProcessorGTL replaces in the local table.
 */
public class DownloadUnitRequestsGTL_TSH extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetRequestsTSHJob";
  private final IHRDateRange range;
  private final IHREmpIdent empIdent;

  public DownloadUnitRequestsGTL_TSH(IHRDateRange range, IHREmpIdent empIdent) {
    this.range = range;
    this.empIdent = empIdent;
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // Passes the whole employee identity as the EmployeeKey parameter, next to the range.
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME).onTarget(HRRequest.getTableNameSTATIC())
        .withParameter("EmployeeKey", empIdent).withParameter("dateRangeKey", range).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Does nothing unless the error info is still clean and the job carries this unit's name; in
    // that case the job is returned unchanged.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.gtl_requests_tsh_data_downloading);
      // The module code is fixed to AP405, as in DownloadUnitReasonsGTL_TSH.
      HRwsGTLGetEntities ws = new HRwsGTLGetEntities("gtws_fgetrequeststsh", HRPrefsContext.get().getAppId(), empIdent, "AP405", range);
      // The injector has to be in place before writeWsPayload executes the client.
      ws.addEntitiesParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    // Requests go to RequestsProcessorGTL, while the reasons of the same module go to
    // EntitiesProcessorGTL.
    return RequestsProcessorGTL.class.getName();
  }
}

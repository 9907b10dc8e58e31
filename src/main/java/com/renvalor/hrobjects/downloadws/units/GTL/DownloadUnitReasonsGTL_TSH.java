/*
 * Downloads the reasons one employee may use in the timesheet module for a date range, as a single
 * job on the employee reason table. The company id, employee id and range given to the constructor
 * appear both as job parameters and as arguments of the gtws_fgetreasonstsh call. runJob makes
 * that call through HRwsGTLGetEntities with the module code fixed.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.GTL.EntitiesProcessorGTL;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsGTLGetEntities;

import java.util.Collections;
import java.util.List;

/**
 * The timesheet (AP405) reasons of the employee valid in the range, stored by EntitiesProcessorGTL.
 */
public class DownloadUnitReasonsGTL_TSH extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetReasonsTSHJob";
  private final IHRDateRange range;
  private final IHREmpIdent empIdent;

  public DownloadUnitReasonsGTL_TSH(IHRDateRange range, IHREmpIdent empIdent) {
    this.range = range;
    this.empIdent = empIdent;
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // The employee identity is split into separate company and employee id parameters, whereas
    // DownloadUnitRequestsGTL_TSH passes the whole identity as one parameter.
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME).onTarget(HREmployeeReason.getTableNameSTATIC())
        .withParameter("companyId", empIdent.getCompanyId()).withParameter("empId", empIdent.getEmpId())
        .withParameter("dateRangeKey", range).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Runs only while no error has been recorded and only for this unit's own job; in every other
    // case the job is returned as it came.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.gtl_reasons_tsh_data_downloading);
      // The entities client is reused with AP405 as its module code, so this unit always asks for
      // the same module, whatever the employee.
      HRwsGTLGetEntities ws = new HRwsGTLGetEntities("gtws_fgetreasonstsh", HRPrefsContext.get().getAppId(), empIdent, "AP405", range);
      // Must come before writeWsPayload, which executes the client.
      ws.addEntitiesParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return EntitiesProcessorGTL.class.getName();
  }
}

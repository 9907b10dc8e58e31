/*
 * Downloads the entity data of one GTL module for an employee and a date range, as one job on
 * three tables. The module object given to the constructor supplies its code in three places: the
 * job parameters, the service call and the unit's tag. As a result, units built for different
 * modules are kept apart. runJob calls gtws_fgetentities and hands the answer to writeWsPayload
 * for EntitiesProcessorGTL.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HREntitiesIdTag;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.GTL.HREntityTypeConfigGTL;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.GTL.EntitiesProcessorGTL;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsGTLGetEntities;

import java.util.Collections;
import java.util.List;

/**
 * Entity levels, entities and entity NFC/QR tags of a GTL module (AP400/401/405) for the employee
 * in the range, stored by EntitiesProcessorGTL.
 */
public class EntitiesDownloadUnitGTL extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetEntitiesGTLJob";
  private final IHREmpIdent empIdent;
  private final IModule module;
  private final IHRDateRange range;

  public EntitiesDownloadUnitGTL(IHREmpIdent empIdent, IModule module, IHRDateRange range) {
    this.empIdent = empIdent;
    this.module = module;
    this.range = range;
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // All three tables are filled from one answer. Company id, employee id, module code and range
    // are all job parameters, so jobs for different modules or employees carry different
    // parameters.
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME)
        .onTarget(HREntityTypeConfigGTL.getTableNameSTATIC()).onTarget(HREntity.getTableNameSTATIC())
        .onTarget(HREntitiesIdTag.getTableNameSTATIC())
        .withParameter("companyId", empIdent.getCompanyId()).withParameter("empId", empIdent.getEmpId())
        .withParameter("module", module.getModuleCode()).withParameter("dateRangeKey", range).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Skips the download after an earlier error or for a job with another name, and returns the
    // job unchanged.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.gtl_entities_data_downloading);
      // Reads the module code again at run time from the same module object, so it matches the
      // code placed in the job parameters.
      HRwsGTLGetEntities ws = new HRwsGTLGetEntities("gtws_fgetentities", HRPrefsContext.get().getAppId(), empIdent, module.getModuleCode(), range);
      // Must precede writeWsPayload, which executes the client.
      ws.addEntitiesParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getTag() {
    // Appends the module code to the base tag. For example, a unit built for AP400 gets its base
    // tag followed by _AP400, so it differs from a unit built for AP405.
    return super.getTag() + "_" + module.getModuleCode();
  }

  @Override
  public String getProcessorName() {
    // The same processor stores the reasons and balances of the other GTL units.
    return EntitiesProcessorGTL.class.getName();
  }
}

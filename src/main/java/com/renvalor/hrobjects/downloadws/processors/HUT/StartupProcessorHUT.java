/*
 * Stores the scheduling startup reply for the job of StartupDownloadUnitHUT. First it writes the
 * executing user's configuration, which holds only the planning type. Then it deletes the shifts
 * of every basket employee in the job's range and writes the planned shifts from the reply. Last,
 * it invalidates the configuration of each loaded scheduling module. MODULES drives both that
 * invalidation and the managed module codes.
 */
package com.renvalor.hrobjects.downloadws.processors.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HUT.HRModuleConfigHUT;
import com.renvalor.hrobjects.HUT.HRPlanningShift;
import com.renvalor.hrobjects.HUT.HRUserConfigHUT;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.HUT.StartupDownloadUnitHUT;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.List;

/**
 * Stores the scheduling startup data: the user's configuration, and the planned days of the
 * user's employees, replaced over the whole range. The scheduling modules then read the new
 * configuration.
 */
public class StartupProcessorHUT extends HRJobsProcessorJSON {
  /**
   * Module codes whose configuration this processor invalidates and reports as managed.
   */
  private static final List<String> MODULES = Arrays.asList("SCHEDAPP", "SCHEDMP", "WFSCHE", "WFSCHEAPP");

  @Override
  protected void processJSON(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
    if (!error.isAllOk() || !StartupDownloadUnitHUT.JOB_NAME.equals(payloadData.getJobName())) return;
    progressPublisher.publishProgressInfo(R.string.hut_startup_data_processing);
    HRUserConfigHUT config = new HRUserConfigHUT();
    // Cleared so that only the user id and the planning type are set before the replace.
    config.emptyValues();
    config.setUserId(getExecutionUserId());
    // getJSONObject throws when "user_config" is missing; a missing or non-numeric planning_type
    // is stored as -1.
    config.setPlanningType(getResponse().getJSONObject("user_config").optInt("planning_type", -1));
    getSyncContext().setSyncStamp(config);
    config.doReplace(error);

    IHRDateRange range = payloadData.getParameters().getDateRange("dateRangeKey");
    // Shifts of employees outside the basket are kept; for each basket employee the range is
    // emptied before the reply's shifts go in, so a shift removed on the server in that range is
    // removed here too.
    for (HREmployee emp : HRAppBasket.get().getEmployees())
      HRPlanningShift.deleteRange(emp.getEmpIdent(), range, error);
    JSONArray rows = getResponse().getJSONArray("shifts");
    HRPlanningShift shift = new HRPlanningShift();
    // The loop stops at the first failed write, and the rows after it are not stored.
    for (int i = 0; i < rows.length() && error.isAllOk(); i++) {
      shift.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
      getSyncContext().setSyncStamp(shift);
      shift.doReplace(error);
    }
    // Only modules of the current app whose code is in MODULES and whose configuration is an
    // HRModuleConfigHUT are invalidated, so they read the new user configuration and shifts.
    for (IModule module : AppConfiguration.getModel().getCurrentApp().getAppModules())
      if (MODULES.contains(module.getModuleCode()) && module.getModuleConfig() instanceof HRModuleConfigHUT)
        ((HRModuleConfigHUT) module.getModuleConfig()).invalidate();
  }

  @Override
  protected void addManagedModulesCodes(List<String> managedModules) {
    managedModules.addAll(MODULES);
  }
}

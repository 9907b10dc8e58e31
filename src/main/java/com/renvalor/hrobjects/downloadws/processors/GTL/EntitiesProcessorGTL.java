/*
 * Dispatches on the job name to one of three storing paths. All three share the private store
 * helper, which writes every row of a named reply array through one reused DAO. The reasons job
 * and the entities job register their tables with the sync manager; the balances job registers
 * none. For the entities job, the entities manager of the named module is remembered when the
 * module's configuration is an HRModuleConfigGTL. onPostProcessJobs then has that manager
 * configure the company again once the base has finished its commit.
 */
package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrobjects.GTL.HRArrearErrors;
import com.renvalor.hrobjects.GTL.HRArrearsTMW;
import com.renvalor.hrobjects.GTL.HRBalanceTMW;
import com.renvalor.hrobjects.GTL.HRColumnsDao;
import com.renvalor.hrobjects.GTL.HREmployeeEntityReason;
import com.renvalor.hrobjects.GTL.HREntitiesIdTag;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HREntitiesWorkflowGroups;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.GTL.HREntityTypeConfigGTL;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HRWorkflowGroups;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Replaces the entity data of the employee's company and of "000000" ("GetEntitiesGTLJob") or the
 * employee's reasons and entity-forced reasons ("GetReasonsTSHJob"): rows the reply no longer holds are purged.
 * "GetBalancesTMWJob" stores the teamwork balances, arrears and arrear errors with their entities.
 */
public class EntitiesProcessorGTL extends HRJobsProcessorJSON {
  private HREntitiesMgr entitiesManager;
  private String entitiesCompanyId;

  @Override
  protected void processJSON(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
    if (!error.isAllOk()) return;
    // companyId and empId scope the sync registrations of the reasons and entities jobs. The
    // balances job does not use them.
    String companyId = payloadData.getParameters().getString("companyId"), empId = payloadData.getParameters().getString("empId");
    if ("GetReasonsTSHJob".equals(payloadData.getJobName())) {
      progressPublisher.publishProgressInfo(R.string.gtl_reasons_tsh_data_processing);
      // Both reason tables are registered with the job's company and employee as the key.
      store("reasons", new HREmployeeReason(), error);
      getSyncContext().getSyncManager().addSyncTable(HREmployeeReason.getTableNameSTATIC(), companyId, empId);
      store("entity_reasons", new HREmployeeEntityReason(), error);
      getSyncContext().getSyncManager().addSyncTable(HREmployeeEntityReason.getTableNameSTATIC(), companyId, empId);
    } else if ("GetBalancesTMWJob".equals(payloadData.getJobName())) {
      store("entities", new HREntity(), error);
      store("entities_wf_groups", new HREntitiesWorkflowGroups(), error);
      store("workflow_groups", new HRWorkflowGroups(), error);
      store("balances", new HRBalanceTMW(), error);
      store("arrears", new HRArrearsTMW(), error);
      // Arrear errors are built field by field rather than through fromWebServiceValues, with a
      // new HRArrearErrors for each row.
      JSONArray rows = getResponse().optJSONArray("arrear_errors");
      for (int i = 0; rows != null && i < rows.length() && error.isAllOk(); i++) {
        JSONObjectExt row = JSONObjectExt.getCopy(rows.getJSONObject(i));
        HRArrearErrors e = new HRArrearErrors();
        e.setCompanyId(row.getString("company_id"));
        e.setEmpId(row.getString("emp_id"));
        e.setItemDate(row.getHRDate("item_date"));
        e.setInfos(row.optString("message"));
        // A flag counts as set for any nonzero value. A missing one reads as 0 under optInt, and
        // so as false.
        e.setHasWarnings(row.optInt("warning") != 0);
        e.setHasErrors(row.optInt("error") != 0);
        getSyncContext().setSyncStamp(e);
        e.doReplace(error);
      }
    } else if ("GetEntitiesGTLJob".equals(payloadData.getJobName())) {
      progressPublisher.publishProgressInfo(R.string.gtl_entities_data_processing);
      store("entity_types", new HREntityTypeConfigGTL(), error);
      store("entities", new HREntity(), error);
      store("id_tags", new HREntitiesIdTag(), error);
      // An unknown or missing module code leaves module null, so no manager is remembered.
      IModule module = AppConfiguration.getModel().getModule(payloadData.getParameters().getString("module"));
      IHRModuleConfig config = module != null ? module.getModuleConfig() : null;
      // The module's levels were read at login: read them again once the stale ones are purged.
      if (config instanceof HRModuleConfigGTL) {
        entitiesManager = ((HRModuleConfigGTL) config).getEntitiesManager();
        entitiesCompanyId = companyId;
      }
      // levels are purged only in the sections the reply holds: the other modules' sections stay
      Set<String> sections = new HashSet<>();
      JSONArray types = getResponse().optJSONArray("entity_types");
      // Duplicate section ids collapse in the set, so each section is registered once per company.
      for (int i = 0; types != null && i < types.length(); i++) sections.add(types.getJSONObject(i).optString("section_id"));
      // Every registration is repeated for the job's company and for "000000". For example, a
      // reply with two sections gives 2 companies times (2 sections + entities + id tags), which
      // is 8 registrations.
      for (String company : new String[] {companyId, "000000"}) {
        for (String section : sections)
          getSyncContext().getSyncManager().addSyncTable(HREntityTypeConfigGTL.getTableNameSTATIC(), company, section);
        getSyncContext().getSyncManager().addSyncTable(HREntity.getTableNameSTATIC(), company);
        getSyncContext().getSyncManager().addSyncTable(HREntitiesIdTag.getTableNameSTATIC(), company);
      }
    }
  }

  @Override
  public void onPostProcessJobs(Context context, errorInfo error) {
    super.onPostProcessJobs(context, error);
    // This runs after super, so the manager reads the committed rows. If the run failed, configure
    // is skipped.
    if (entitiesManager != null && error.isAllOk())
      entitiesManager.configure(entitiesCompanyId, error);
  }

  /**
   * Clears the DAO with emptyValues before each row. A missing array writes nothing, and the first
   * recorded error stops the loop.
   */
  private void store(String key, HRColumnsDao dao, errorInfo error) throws Exception {
    JSONArray rows = getResponse().optJSONArray(key);
    for (int i = 0; rows != null && i < rows.length() && error.isAllOk(); i++) {
      dao.emptyValues();
      dao.fromWebServiceValues(rows.getJSONObject(i));
      getSyncContext().setSyncStamp(dao);
      dao.doReplace(error);
    }
  }
}

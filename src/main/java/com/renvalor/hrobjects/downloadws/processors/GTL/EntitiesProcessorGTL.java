package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HRColumnsDao;
import com.renvalor.hrobjects.GTL.HREmployeeEntityReason;
import com.renvalor.hrobjects.GTL.HREntitiesIdTag;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.GTL.HREntityTypeConfigGTL;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

/**
 * Replaces the entity data of the employee's company and of "000000" ("GetEntitiesGTLJob") or the
 * employee's reasons and entity-forced reasons ("GetReasonsTSHJob"): rows the reply no longer holds are purged.
 */
public class EntitiesProcessorGTL extends HRJobsProcessorJSON {

  @Override
  protected void processJSON(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
    if (!error.isAllOk()) return;
    String companyId = payloadData.getParameters().getString("companyId"), empId = payloadData.getParameters().getString("empId");
    if ("GetReasonsTSHJob".equals(payloadData.getJobName())) {
      progressPublisher.publishProgressInfo(R.string.gtl_reasons_tsh_data_processing);
      store("reasons", new HREmployeeReason(), error);
      getSyncContext().getSyncManager().addSyncTable(HREmployeeReason.getTableNameSTATIC(), companyId, empId);
      store("entity_reasons", new HREmployeeEntityReason(), error);
      getSyncContext().getSyncManager().addSyncTable(HREmployeeEntityReason.getTableNameSTATIC(), companyId, empId);
    } else if ("GetEntitiesGTLJob".equals(payloadData.getJobName())) {
      progressPublisher.publishProgressInfo(R.string.gtl_entities_data_processing);
      store("entity_types", new HREntityTypeConfigGTL(), error);
      store("entities", new HREntity(), error);
      store("id_tags", new HREntitiesIdTag(), error);
      IModule module = AppConfiguration.getModel().getModule(payloadData.getParameters().getString("module"));
      IHRModuleConfig config = module != null ? module.getModuleConfig() : null;
      // The module's levels were read at login: read them again.
      if (config instanceof HRModuleConfigGTL && ((HRModuleConfigGTL) config).getEntitiesManager() != null)
        ((HRModuleConfigGTL) config).getEntitiesManager().configure(companyId, error);
      for (String company : new String[] {companyId, "000000"}) {
        getSyncContext().getSyncManager().addSyncTable(HREntityTypeConfigGTL.getTableNameSTATIC(), company);
        getSyncContext().getSyncManager().addSyncTable(HREntity.getTableNameSTATIC(), company);
        getSyncContext().getSyncManager().addSyncTable(HREntitiesIdTag.getTableNameSTATIC(), company);
      }
    }
  }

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

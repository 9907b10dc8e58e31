/*
 * Copies the GTL configuration tables from the reply into the database. TABLES maps each reply key
 * to a supplier of the DAO for that table. processJSON walks the map in insertion order: it fills
 * one DAO per table from each row, writes it with doReplace, then registers the table with the
 * sync manager. The user configuration table is registered with the logged user's id and the
 * others with no key. After a good run the base invalidates the listed module codes and reloads
 * those that are enabled.
 */
package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.GTL.HRColumnsDao;
import com.renvalor.hrobjects.GTL.HRCommonConfigGTL;
import com.renvalor.hrobjects.GTL.HRCompanyConfigGTL;
import com.renvalor.hrobjects.GTL.HRCompanyConfigTMW;
import com.renvalor.hrobjects.GTL.HRCompanyProductionQuantity;
import com.renvalor.hrobjects.GTL.HREmployeeConfigGTL;
import com.renvalor.hrobjects.GTL.HREntityTypesConfigTMW;
import com.renvalor.hrobjects.GTL.HRUserConfigGTL;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.GTL.ConfigDownloadUnitGTL;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stores the GTL configuration ("GetConfigGTLJob"): each table of the reply replaces the stored one
 * (the user's row only, for the user table); the GTL modules then reload their configuration.
 */
public class ConfigTablesProcessorGTL extends ConfigDownloadJobsProcessorJSON {
  /** The tables of the reply, by name, with the DAO of their rows. */
  public static final Map<String, Supplier<HRColumnsDao>> TABLES = new LinkedHashMap<>();

  static {
    // Because a LinkedHashMap keeps insertion order, the user table is processed first and the
    // production quantities last.
    TABLES.put(HRUserConfigGTL.getTableNameSTATIC(), HRUserConfigGTL::new);
    TABLES.put(HRCompanyConfigGTL.getTableNameSTATIC(), HRCompanyConfigGTL::new);
    TABLES.put(HREmployeeConfigGTL.getTableNameSTATIC(), HREmployeeConfigGTL::new);
    TABLES.put(HRCommonConfigGTL.getTableNameSTATIC(), HRCommonConfigGTL::new);
    TABLES.put(HRCompanyConfigTMW.getTableNameSTATIC(), HRCompanyConfigTMW::new);
    TABLES.put(HREntityTypesConfigTMW.getTableNameSTATIC(), HREntityTypesConfigTMW::new);
    TABLES.put(HRCompanyProductionQuantity.getTableNameSTATIC(), HRCompanyProductionQuantity::new);
  }

  @Override
  protected void processJSON(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
    if (!error.isAllOk() || !ConfigDownloadUnitGTL.JOB_NAME.equals(payloadData.getJobName())) return;
    progressPublisher.publishProgressInfo(R.string.gtl_config_data_processing);
    for (Map.Entry<String, Supplier<HRColumnsDao>> table : TABLES.entrySet()) {
      // A table missing from the reply writes no rows but is still registered below.
      JSONArray rows = getResponse().optJSONArray(table.getKey());
      // A fresh DAO is created for each table and reused for its rows, cleared by emptyValues each
      // time.
      HRColumnsDao dao = table.getValue().get();
      // An error stops writing rows, but the outer loop still goes on through the remaining tables
      // and registers each of them.
      for (int i = 0; rows != null && i < rows.length() && error.isAllOk(); i++) {
        dao.emptyValues();
        dao.fromWebServiceValues(rows.getJSONObject(i));
        getSyncContext().setSyncStamp(dao);
        dao.doReplace(error);
      }
      if (table.getKey().equals(HRUserConfigGTL.getTableNameSTATIC()))
        getSyncContext().getSyncManager().addSyncTable(table.getKey(), getExecutionUserId());
      else
        getSyncContext().getSyncManager().addSyncTable(table.getKey());
    }
  }

  @Override
  protected void addManagedModulesCodes(List<String> managedModules) {
    managedModules.addAll(Arrays.asList("AP400", "AP401", "AP405", "TMWAPP"));
  }
}

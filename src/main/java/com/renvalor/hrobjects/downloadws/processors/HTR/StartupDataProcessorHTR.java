/*
 * Writes the HTR startup reply to the database. An optional "user_config" object becomes the
 * executing user's profile. Then each class in TABLES is instantiated by reflection to learn its
 * table name, and the reply array under that name, if present, is registered with the sync manager
 * and written row by row with the current sync stamp. Tables are handled in list order, and one
 * reused instance per table carries all its rows. A failed row write stops that table's loop, and
 * because every later row loop also checks err, no further rows are written.
 */
package com.renvalor.hrobjects.downloadws.processors.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRCompanyCurrency;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrobjects.HRCustomerOffice;
import com.renvalor.hrobjects.HREmployeeHistory;
import com.renvalor.hrobjects.HRTableDao;
import com.renvalor.hrobjects.HTR.HRCarModelHTR;
import com.renvalor.hrobjects.HTR.HRCarTypeHTR;
import com.renvalor.hrobjects.HTR.HRCompanyAdvanceSupplyModeHTR;
import com.renvalor.hrobjects.HTR.HRCompanyBannedCurrencyHTR;
import com.renvalor.hrobjects.HTR.HRCompanyConfigHTR;
import com.renvalor.hrobjects.HTR.HRCompanyDocumentTypeHTR;
import com.renvalor.hrobjects.HTR.HRCompanyFinancialTransactionTypeHTR;
import com.renvalor.hrobjects.HTR.HRCompanyTravelServiceHTR;
import com.renvalor.hrobjects.HTR.HRContractualTreatmentHTR;
import com.renvalor.hrobjects.HTR.HRCreditCardHTR;
import com.renvalor.hrobjects.HTR.HREmployeeHistoryHTR;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTR;
import com.renvalor.hrobjects.HTR.HRPaymentTypeHTR;
import com.renvalor.hrobjects.HTR.HRReasonHTR;
import com.renvalor.hrobjects.HTR.HRRefundTypeHTR;
import com.renvalor.hrobjects.HTR.HRSupplierHTR;
import com.renvalor.hrobjects.HTR.HRUserConfigHTR;
import com.renvalor.hrobjects.HTR.HRVatRateHTR;
import com.renvalor.hrobjects.HTR.HTRBiohazardTravelLevel;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.HTR.HTRDistance;
import com.renvalor.hrobjects.HTR.HTREmployeeHistoryAccRefDefault;
import com.renvalor.hrobjects.HTR.HTREmployeeTravelAssignedCar;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelContainer;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Stores the HTR downloads: every array named as one of the tables below replaces that table's
 * rows (rows not sent are purged), "user_config" the logged user's HTR profile.
 */
public class StartupDataProcessorHTR extends ConfigDownloadJobsProcessorJSON {
  /**
   * Each class needs a no-argument constructor, because processJSON builds an instance to ask for
   * the table name; a class without one makes newInstance throw and aborts processing. Adding a
   * class here is enough for its reply array to be stored.
   */
  private static final List<Class<? extends HRTableDao>> TABLES = Arrays.asList(
      HRCompanyConfigHTR.class, HRCompanyCurrency.class, HRCompanyBannedCurrencyHTR.class,
      HRCompanyDocumentTypeHTR.class, HRVatRateHTR.class, HRCompanyTravelServiceHTR.class,
      HRContractualTreatmentHTR.class, HRCompanyFinancialTransactionTypeHTR.class,
      HRCompanyAdvanceSupplyModeHTR.class, HRCarTypeHTR.class, HRCarModelHTR.class, HRRefundTypeHTR.class,
      HTRBiohazardTravelLevel.class, HREmployeeHistoryHTR.class, HREmployeeHistory.class, HRCreditCardHTR.class,
      HRExpenseTypeHTR.class, HRPaymentTypeHTR.class, HTREmployeeTravelAssignedCar.class,
      HTREmployeeHistoryAccRefDefault.class, HRReasonHTR.class, HRSupplierHTR.class, HRCurrency.class,
      HRCountry.class, HRCustomerOffice.class, HTRReportHead.class, HTRCreditCardTrans.class, HTRDistance.class,
      HTRReportTravelContainer.class, HTRDocumentManager.class);

  @Override
  protected void processJSON(Context context, IDownloadJob job, IProgressPublisher progress, errorInfo err) throws Exception {
    progress.publishProgressInfo(R.string.htr_startup_data_processing);
    JSONObject response = getResponse();
    // optJSONObject returns null when "user_config" is missing or is not an object, and the stored
    // profile is then left as it is.
    JSONObject profile = response.optJSONObject("user_config");
    if (profile != null) {
      HRUserConfigHTR config = new HRUserConfigHTR();
      config.fromWebServiceValues(profile);
      // Set after the reply values are loaded, so the stored profile always belongs to the
      // executing user whatever id the reply carries.
      config.setUserId(getExecutionUserId());
      getSyncContext().setSyncStamp(config);
      config.doReplace(err);
    }
    // The outer loop does not check err: after a failure, later tables are still instantiated and
    // registered, but none of their rows are written.
    for (Class<? extends HRTableDao> c : TABLES) {
      HRTableDao row = c.getDeclaredConstructor().newInstance();
      JSONArray rows = response.optJSONArray(row.getTableName());
      // A table with no array in the reply is neither registered nor touched, so its stored rows
      // stay as they are.
      if (rows == null) continue;
      // Registration happens before any row is written, and also when the array is empty.
      getSyncContext().getSyncManager().addSyncTable(row.getTableName());
      for (int i = 0; i < rows.length() && err.isAllOk(); i++) {
        // Clearing first stops fields missing from this row from carrying over from the previous
        // row.
        row.emptyValues();
        getSyncContext().setSyncStamp(row);
        row.fromWebServiceValues(rows.getJSONObject(i));
        row.doReplace(err);
      }
    }
  }

  @Override
  protected void addManagedModulesCodes(List<String> managedModules) {
    // These three module codes are reported as managed by this processor.
    managedModules.addAll(Arrays.asList("EXPENSE", "TRAVEL", "PAYIMP"));
  }
}

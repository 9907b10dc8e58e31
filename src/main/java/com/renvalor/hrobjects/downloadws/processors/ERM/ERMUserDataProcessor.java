/*
 * Writes one downloaded ERM response into the local database, choosing the work by job name:
 * configuration, check answers or managed employees. Rows are copied out of the response by rows,
 * stamped with the sync stamp or level, and replaced. The loops stop at the first error recorded
 * in error. After each job the touched tables are registered with the sync manager, except the
 * stamp causes table, which is emptied and filled again instead. A job name that matches none of
 * the three cases writes nothing.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrobjects.ERM.HREmployeeConfigERM;
import com.renvalor.hrobjects.ERM.HRUserConfigERM;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.ERM.ConfigDownloadUnitERM;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetCheckAnswers;
import com.renvalor.hrobjects.downloadws.units.ERM.SystemsDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWebAppUserInfoParser;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.List;

/**
 * Stores the ERM data of the logged user: his configuration ({"user_config", "employee_configs",
 * "stamp_causes"}), his health-check answers ({"answers"}) or his stamping system ({"employees":
 * company_id, emp_id, badge, start_date, end_date, and sbj_company_id, subject_id, name, surname}).
 * Rows the server no longer sends are removed.
 */
public class ERMUserDataProcessor extends ConfigDownloadJobsProcessorJSON {
  public static final String MANAGED_EMPLOYEES_TABLE = "user_managed_employees";

  @Override
  protected void processJSON(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
    // Stops before any writing when an earlier step has already failed.
    if (!error.isAllOk()) return;
    int userId = getExecutionUserId();
    switch (payloadData.getJobName()) {
      case ConfigDownloadUnitERM.JOB_NAME:
        HRUserConfigERM user = new HRUserConfigERM();
        user.emptyValues();
        user.setUserId(userId);
        // Without user_config, the user row is neither written nor stamped, but its table is still
        // registered below.
        if (getResponse().has("user_config")) {
          user.fromWebServiceValues(JSONObjectExt.getCopy(getResponse().getJSONObject("user_config")));
          getSyncContext().setSyncStamp(user);
          user.doReplace(error);
        }
        HREmployeeConfigERM emp = new HREmployeeConfigERM();
        // One object is reused for every row, and emptyValues clears what the previous row left
        // before the new values are read.
        for (JSONObjectExt row : rows("employee_configs")) {
          if (!error.isAllOk()) break;
          emp.emptyValues();
          emp.fromWebServiceValues(row);
          getSyncContext().setSyncStamp(emp);
          emp.doReplace(error);
        }
        // The user config table is registered together with the user id; the employee config table
        // is registered without one.
        getSyncContext().getSyncManager().addSyncTable(HRUserConfigERM.getTableNameSTATIC(), userId);
        getSyncContext().getSyncManager().addSyncTable(HREmployeeConfigERM.getTableNameSTATIC());
        if (error.isAllOk() && getResponse().has("stamp_causes")) {
          // the causes of attendance stamps: the table keeps no sync stamp, so it is filled anew
          DbStatement clear = new DbStatement();
          // Deletes every cause first, so a cause missing from the response is gone afterwards. If
          // the delete fails, no insert runs, because the loop checks error first.
          clear.setSqlString("delete from tanda_stamp_causes");
          clear.executeUpdateDelete(error);
          DbStatement cause = new DbStatement();
          cause.setSqlString("insert into tanda_stamp_causes(cause_id, description) values(?, ?)");
          for (JSONObjectExt row : rows("stamp_causes")) {
            if (!error.isAllOk()) break;
            // A row without cause_id throws from getString, while a missing description is stored
            // as an empty string.
            cause.bind(row.getString("cause_id").trim(), 1, error).bind(row.optString("description", "").trim(), 2, error).executeUpdateDelete(error);
          }
        }
        break;
      case HRduERMGetCheckAnswers.JOB_NAME:
        ERMCheckAnswer answer = new ERMCheckAnswer();
        for (JSONObjectExt row : rows(ERMCheckAnswer.JSON_ARRAY)) {
          if (!error.isAllOk()) break;
          answer.emptyValues();
          answer.setUserId(userId);
          answer.fromWebServiceValues(row);
          getSyncContext().setSyncStamp(answer);
          answer.doReplace(error);
        }
        getSyncContext().getSyncManager().addSyncTable(ERMCheckAnswer.getTableNameSTATIC(), userId);
        break;
      case SystemsDownloadUnit.JOB_NAME:
        DbStatement st = new DbStatement();
        st.setSqlString("replace into " + MANAGED_EMPLOYEES_TABLE
            + "(user_id, company_id, emp_id, start_date, end_date, badge, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)");
        // Every managed-employee and employee row of this response gets this same sync level as
        // its sync_stamp; it is read once, before the loop.
        int stamp = getSyncContext().getSyncLevel(error);
        // the managed employee's subject, so that the app shows his name
        DbStatement managed = new DbStatement();
        managed.setSqlString("replace into employees(company_id, emp_id, sbj_company_id, subject_id, start_date, end_date, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)");
        HRWebAppUserInfoParser subjects = new HRWebAppUserInfoParser();
        for (JSONObjectExt row : rows("employees")) {
          if (!error.isAllOk()) break;
          // The same statement is rebound for each row, with positions 1 to 7 following the
          // replace string's column list, user_id first.
          st.bind(userId, 1, error).bind(row.getString("company_id").trim(), 2, error).bind(row.getString("emp_id").trim(), 3, error)
              .bind(row.getHRDate("start_date"), 4, error).bind(row.getHRDate("end_date"), 5, error)
              .bind(row.optString("badge", "").trim(), 6, error).bind(stamp, 7, error).executeUpdateDelete(error);
          // A row without a subject_id gets no subject data and no employees row; only the
          // managed-employee row above is written for it.
          if (error.isAllOk() && !row.optString("subject_id").trim().isEmpty()) {
            subjects.updateTablesFromWebServiceValues(row, HRWebApplication.ERM, false, "AP401", error);
            managed.bind(row.getString("company_id").trim(), 1, error).bind(row.getString("emp_id").trim(), 2, error)
                .bind(row.getString("sbj_company_id").trim(), 3, error).bind(row.getString("subject_id").trim(), 4, error)
                .bind(row.getHRDate("start_date"), 5, error).bind(row.getHRDate("end_date"), 6, error).bind(stamp, 7, error)
                .executeUpdateDelete(error);
          }
        }
        // Registered with the user id, since every row written above carries that user_id.
        getSyncContext().getSyncManager().addSyncTable(MANAGED_EMPLOYEES_TABLE, userId);
        break;
    }
  }

  private JSONObjectExt[] rows(String name) throws Exception {
    // A missing array gives an empty one, so the loops above run zero times.
    JSONArray a = getResponse().has(name) ? getResponse().getJSONArray(name) : new JSONArray();
    JSONObjectExt[] r = new JSONObjectExt[a.length()];
    // Each element is copied into a JSONObjectExt, so the loops can use the extended getters such
    // as getHRDate.
    for (int i = 0; i < r.length; i++) r[i] = JSONObjectExt.getCopy(a.getJSONObject(i));
    return r;
  }

  @Override
  protected void addManagedModulesCodes(List<String> managedModules) {
    // The six module codes this processor handles. AP401 is also the code passed to the subject
    // parser for managed employees.
    managedModules.addAll(Arrays.asList("AP010", "AP011", "AP012", "AP015", "AP030", "AP401"));
  }
}

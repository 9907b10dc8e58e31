/*
 * Stores the user's car-fleet configuration from the response of "GetConfigHCFJob". The user
 * profile is written first, and its user id then keys the sync registration and every row of the
 * garage availability table (pickup entries, then return entries) and the assigned-car table. Each
 * later stage runs only while errInfo is clean, and each array loop stops at the first element
 * reached after an error. The module code "CARAPP" appears both in the info-parser call and in
 * addManagedModulesCodes.
 */
package com.renvalor.hrobjects.downloadws.processors.HCF;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.HCF.IHRGarage;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HCF.HRCarFleetUserAssigned;
import com.renvalor.hrobjects.HCF.HRGarageUserAvailability;
import com.renvalor.hrobjects.HCF.HRUserConfigHCF;
import com.renvalor.hrobjects.downloadws.processors.ConfigDownloadJobsProcessorJSON;
import com.renvalor.hrobjects.webservices.HRWebAppUserInfoParser;

import java.util.List;

import org.json.JSONArray;

/**
 * Processor per ConfigTables Job
 */
public class ConfigTablesProcessorHCF extends ConfigDownloadJobsProcessorJSON {

    /**
     * Only "GetConfigHCFJob" is handled; any other job name leaves the database untouched.
     */
    @Override
    protected void processJSON(Context context, IDownloadJob currentJob, IProgressPublisher progressPublisher, errorInfo errInfo) throws Exception {

        if (errInfo.isAllOk()) {

            switch (currentJob.getJobName()) {

                case "GetConfigHCFJob":
                    processConfig(context, currentJob, errInfo);
                    break;

                default:
                    // Unknown job. Do nothing
                    break;
            }
        }
    }

    /**
     * Unlike the GTL processor, no has() check guards "user_profile" or the three arrays read
     * below, so every one of these keys is read unconditionally.
     */
    private void processConfig(Context context, IDownloadJob currentJob, errorInfo errInfo) throws Exception{
        if (errInfo.isAllOk()) {
            HRUserConfigHCF userConfigHCF = new HRUserConfigHCF();
            HRWebAppUserInfoParser infoParser = new HRWebAppUserInfoParser();

            JSONObjectExt obj = JSONObjectExt.getCopy(getResponse().getJSONObject("user_profile"));

            // Fields are cleared before fromWebServiceValues fills them, so values absent from the
            // JSON are not carried over.
            userConfigHCF.emptyValues();
            userConfigHCF.fromWebServiceValues(obj);
            userConfigHCF.doReplace(errInfo);

            // This call is not gated on errInfo, so it runs even if doReplace above recorded an
            // error.
            infoParser.updateTablesFromWebServiceValues(obj, HRWebApplication.HCF, true, "CARAPP", errInfo);

            if (errInfo.isAllOk()) {
                HRGarageUserAvailability userAvailability = new HRGarageUserAvailability();
                // The table is registered for sync under the profile's user id before any
                // availability row is written.
                getSyncContext().getSyncManager().addSyncTable(HRGarageUserAvailability.getTableNameSTATIC(), userConfigHCF.getUserId());

                // Stamp, user id and source are set once outside the loop, so each row depends on
                // them surviving the per-row emptyValues and fromWebServiceValues calls.
                getSyncContext().setSyncStamp(userAvailability);
                userAvailability.setUserId(userConfigHCF.getUserId());
                // Rows from "garage_pool_booking" are stored as Pickup; the same instance is
                // switched to Return for "garage_pool_return".
                userAvailability.setSource(IHRGarage.SourceType.Pickup);

                JSONArray jSonArrRequest = getResponse().getJSONArray("garage_pool_booking");
                for (int strCurrent = 0; strCurrent < jSonArrRequest.length(); strCurrent++) {
                    if (errInfo.isAllOk()) {
                        JSONObjectExt o = JSONObjectExt.getCopy(jSonArrRequest.getJSONObject(strCurrent));
                        userAvailability.emptyValues();
                        userAvailability.fromWebServiceValues(o);
                        userAvailability.doReplace(errInfo);

                    } else {
                        // Error exit from cycle
                        break;
                    }
                }

                if (errInfo.isAllOk()) {
                    // Only the source changes here; the stamp and user id set before the booking
                    // loop are reused for the return rows.
                    userAvailability.setSource(IHRGarage.SourceType.Return);
                    jSonArrRequest = getResponse().getJSONArray("garage_pool_return");
                    for (int strCurrent = 0; strCurrent < jSonArrRequest.length(); strCurrent++) {
                        if (errInfo.isAllOk()) {
                            JSONObjectExt o = JSONObjectExt.getCopy(jSonArrRequest.getJSONObject(strCurrent));
                            userAvailability.emptyValues();
                            userAvailability.fromWebServiceValues(o);
                            userAvailability.doReplace(errInfo);
                        } else {
                            // Error exit from cycle
                            break;
                        }
                    }


                    if (errInfo.isAllOk()) {

                        // Assigned cars get row numbers starting from 1
                        HRCarFleetUserAssigned userAssigned = new HRCarFleetUserAssigned();
                        getSyncContext().getSyncManager().addSyncTable(HRCarFleetUserAssigned.getTableNameSTATIC(), userConfigHCF.getUserId());
                        getSyncContext().setSyncStamp(userAssigned);
                        userAssigned.setUserId(userConfigHCF.getUserId());
                        // Pre-incremented before each row, so three cars get row numbers 1, 2 and
                        // 3. The number is set before fromWebServiceValues fills the other fields.
                        int rowNr = 0;
                        jSonArrRequest = getResponse().getJSONArray("assigned_cars");
                        for (int strCurrent = 0; strCurrent < jSonArrRequest.length(); strCurrent++) {
                            if (errInfo.isAllOk()) {
                                JSONObjectExt o = JSONObjectExt.getCopy(jSonArrRequest.getJSONObject(strCurrent));
                                userAssigned.emptyValues();
                                userAssigned.setRowNr(++rowNr);
                                userAssigned.fromWebServiceValues(o);
                                userAssigned.doReplace(errInfo);
                            } else {
                                // Error exit from cycle
                                break;
                            }
                        }

                        // Called after the loop whether it finished or broke on an error.
                        HRCarFleetUserAssigned.invalidateStatus();
                    }
                }
            }
        }
    }

    @Override
    protected void addManagedModulesCodes(List<String> managedModules) {
        // Same module code passed to updateTablesFromWebServiceValues in processConfig.
        managedModules.add("CARAPP");
    }
}

/*
 * Turns a downloaded JSON response into stored request records for two job names, doing nothing
 * once the shared errInfo holds an error. The diary/budget job clears stored diary or budget rows
 * over the job's date range and then passes each array element to a common request parser, tagged
 * with its source. The timesheet job purges the employee's timesheet requests in that range,
 * writes each element through one request object, and then runs a table sync. errInfo is threaded
 * through every step, and each loop stops at the first element reached after an error is recorded.
 */
package com.renvalor.hrobjects.downloadws.processors.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.GTL.HRRequestBudgetDetailTMW;
import com.renvalor.hrobjects.GTL.HRRequestTMW_Diary;
import com.renvalor.hrobjects.GTL.HRRequest_Timesheet;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRRequestSE;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.webservices.HRTeamworkRequestParser;

import org.json.JSONArray;

/**
 * Processor per GTL
 */
public class RequestsProcessorGTL extends HRJobsProcessorJSON {

    /**
     * Job names matched by neither case fall through silently, so a new job name needs its own
     * case here or its response is ignored.
     */
    @Override
    protected void processJSON(Context context, IDownloadJob currentJob, IProgressPublisher progressPublisher, errorInfo errInfo) throws Exception {

        if (errInfo.isAllOk()) {
            switch (currentJob.getJobName()) {
                case "GetRequestsTMWJob":
                    processRequestTMW(context, currentJob, errInfo);
                    break;

                case "GetRequestsTSHJob":
                    processRequestTSH(context, currentJob, errInfo);
                    break;

                default:
                    // Unknown job. Do nothing
                    break;
            }
        }
    }

    /**
     * Both sections use the same "dateRangeKey" range, and each deletes only when its key is
     * present in the response. An absent array leaves existing rows untouched, while a present but
     * empty array clears the range and writes nothing.
     */
    private void processRequestTMW(Context context, IDownloadJob currentJob, errorInfo errInfo) throws Exception {
        if (errInfo.isAllOk()) {
            IHRDateRange dateRange = currentJob.getParameters().getDateRange("dateRangeKey");

            //JOB RESPONSE -> DIARY
            if (getResponse().has("request_tmw")) {
                JSONArray jSonArrRequest = getResponse().getJSONArray("request_tmw");

                // Deletion runs before parsing, so the range is replaced rather than merged; if
                // deletion records an error, no diary element is parsed.
                HRRequestTMW_Diary.deleteDiary(dateRange, errInfo);

                if (errInfo.isAllOk()) {
                    int strCurrent;
                    for (strCurrent = 0; strCurrent < jSonArrRequest.length(); strCurrent++) {
                        if (errInfo.isAllOk()) {
                            // Each element is copied into a JSONObjectExt before parsing, and the
                            // parser is given the Teamwork_Diary source for every diary entry.
                            JSONObjectExt o = JSONObjectExt.getCopy(jSonArrRequest.getJSONObject(strCurrent));
                            HRTeamworkRequestParser.parse(o, getSyncContext(), IHRRequest.RequestSource.Teamwork_Diary, errInfo);
                        } else {
                            // uscita dal ciclo in caso di errori
                            break;
                        }
                    }
                }
            }

            //JOB RESPONSE -> BUDGET
            if (errInfo.isAllOk() && getResponse().has("request_bdg")) {
                JSONArray jSonArrRequest = getResponse().getJSONArray("request_bdg");
                HRRequestBudgetDetailTMW.deleteBudgetDetail(dateRange, errInfo);

                if (errInfo.isAllOk()) {
                    int strCurrent;
                    for (strCurrent = 0; strCurrent < jSonArrRequest.length(); strCurrent++) {
                        if (errInfo.isAllOk()) {
                            JSONObjectExt o = JSONObjectExt.getCopy(jSonArrRequest.getJSONObject(strCurrent));
                            // The same parser as the diary loop handles budget entries, told apart
                            // only by the Teamwork_Budget source.
                            HRTeamworkRequestParser.parse(o, getSyncContext(), IHRRequest.RequestSource.Teamwork_Budget, errInfo);
                        } else {
                            // uscita dal ciclo in caso di errori
                            break;
                        }
                    }
                }
            }
        }
    }

    private void processRequestTSH(Context context, IDownloadJob currentJob, errorInfo errInfo) throws Exception{
        if (errInfo.isAllOk()) {

            IHRDateRange dateRange = currentJob.getParameters().getDateRange("dateRangeKey");

            // Falls back to HREmpIdent.empty() when the job parameters hold no "EmployeeKey".
            IHREmpIdent employee = currentJob.getParameters().getObject("EmployeeKey", HREmpIdent.empty());

            // The purge does not depend on "employRequests" being present, so a response without
            // that key still removes the employee's Timesheet requests in the range and then
            // reaches customSyncTable.
            HRRequestSE.purge(employee, dateRange, IHRRequest.RequestSource.Timesheet, errInfo);

            if (errInfo.isAllOk()) {
                if (getResponse().has("employRequests")) {
                    // One instance is reused for every element, and ReplaceFromWebServiceValues
                    // refills it from each JSON object in turn.
                    HRRequest_Timesheet request = new HRRequest_Timesheet();

                    JSONArray jSonArrRequest = getResponse().getJSONArray("employRequests");
                    int strCurrent;
                    for (strCurrent = 0; strCurrent < jSonArrRequest.length(); strCurrent++) {
                        if (errInfo.isAllOk()) {
                            JSONObjectExt myJSONObject = JSONObjectExt.getCopy(jSonArrRequest.getJSONObject(strCurrent));
                            request.ReplaceFromWebServiceValues(myJSONObject, getSyncContext(), errInfo);
                        } else {
                            // uscita dal ciclo in caso di errori
                            break;
                        }
                    }
                }

                // The sync runs after all elements are written and only if none of the purge or
                // write steps recorded an error.
                if (errInfo.isAllOk()) {
                    HRRequest.customSyncTable(employee, dateRange, IHRRequest.RequestSource.Timesheet, getSyncContext(), errInfo);
                }
            }
        }
    }
}

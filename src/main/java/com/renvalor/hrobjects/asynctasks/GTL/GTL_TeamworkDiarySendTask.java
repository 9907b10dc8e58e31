package com.renvalor.hrobjects.asynctasks.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Diary;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.GTL.HRRequestTMW_Diary;
import com.renvalor.hrobjects.GTL.HRTimesheetSendErrors;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendTeamworkDiary;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendTeamworkDiaryDetails;
import com.renvalor.hrobjects.ws.HRwsGTLSendTeamworkQuantitiesClient;

/**
 * The class is an Android AsyncTask for GTL to send the requests of type TMW_Diary <br/>
 * That is:
 * <ol>
 *     <li>(optional) ProductionQuantities, established by the flag 'hasQuantities'. The Quantities are sent
 *     before the TMW request; if their sending fails, the error is reported as a logical error.</li>
 *     <li>The TeamworkDiary details</li>
 *     <li>The TeamworkDiary of the passed date range</li>
 * </ol>
 * <br/>
 * For GTL, the logic of the doOnlineOperation that is executed in the Background is done inside a transaction.
 */
public class GTL_TeamworkDiarySendTask extends HRWebserviceAsyncTask<IHRDateRange>{
    /**
     * The reference of the request to use
     */
    private IHRRequestTMW_Diary req;
    /**
     * Flag to know to do also Production Quantities synch
     */
    private boolean hasQuantities;
    /**
     * Flag to know that at least one request has been sent
     */
    private boolean someHasBeenSent = false;
    /**
     * Flag to know that error is logical
     */
    private boolean isLogicalError = false;
    /**
     * The errorInfo object with errors related to validation only. Not used in this task.
     */
    private errorInfo validationsErrorInfo;
    /**
     * The errorInfo object with errors related to quantities ws.
     */
    private errorInfo quantitiesWsErrorInfo;
    /**
     * The reference of the callback
     */
    private TeamworkDiarySendTaskCallback callback;

    /**
     * Set the request
     * @param req the request to set
     */
    public void setReq(IHRRequestTMW_Diary req) {
        this.req = req;
    }

    /**
     * Flag to set the synch of quantities
     * @param hasQuantities flag
     */
    public void setHasQuantities(boolean hasQuantities) {
        this.hasQuantities = hasQuantities;
    }

    /**
     * Method to register a callback for task UI management.
     *
     * @param callback the task callback, which can be registered on an Activity
     */
    public void RegisterCallback(TeamworkDiarySendTaskCallback callback) {
        this.callback = callback;
    }

    /**
     * The online operation is the processing of the Teamwork requests, done inside a transaction
     * 1. Sending of the quantities (if hasQuantities true)
     * 2. Sending of the TMW Diary details
     * 3. Sending of the TMW Diary and synch of the tables
     * @param initErrors the initial errorInfo object
     * @param params the parameters of type IHRDateRange array that specify the date interval to send
     * @return always <code>true</code>
     */
    @Override
    protected boolean doOnlineOperations(errorInfo initErrors, IHRDateRange... params) {
        // Without the HR sync context nothing is sent and no transaction is opened; the error
        // stays in initErrors.
        DbSyncContext sc = new DbSyncContext();
        sc.create("HR", initErrors);

        if (initErrors.isAllOk()) {

            // Nothing has been written yet, so a failed begin returns without a rollback.
            DbContext.get().beginTransaction(initErrors);

            if(!initErrors.isAllOk()){
                return true;
            }

            // The quantities are sent first, inside the same transaction as the diary, so a later
            // failure rolls them back too.
            if(hasQuantities){
                HRwsGTLSendTeamworkQuantitiesClient quantitiesClient = new HRwsGTLSendTeamworkQuantitiesClient();
                quantitiesClient.PrepareCall(sc, initErrors);
                quantitiesClient.ExecuteWebserviceMobile(initErrors);
                // Kept apart from initErrors so doLocalOperations can report a quantities failure
                // as a logical error.
                quantitiesWsErrorInfo = quantitiesClient.getWebServiceErrorInfo();
            }
            HRWS_GTL_SendTeamworkDiaryDetails detailsWS = new HRWS_GTL_SendTeamworkDiaryDetails();
            detailsWS.PrepareCall(req, sc, initErrors);
            detailsWS.ExecuteWebserviceMobile(initErrors);
            // The diary is sent only if the details were sent without errors.
            if(initErrors.isAllOk()) {
                HRWS_GTL_SendTeamworkDiary diaryWS = new HRWS_GTL_SendTeamworkDiary();
                // req must be set through setReq before execution and must be an
                // HRRequestTMW_Diary, otherwise the cast throws. Only the first date range is
                // used.
                diaryWS.PrepareCall(params[0], (HRRequestTMW_Diary) req, sc, initErrors);
                diaryWS.ExecuteWebserviceMobile(initErrors);
                if(initErrors.isAllOk()) {
                    sc.getSyncManager().syncTables(initErrors, false);
                    // Set once the diary call succeeds, even if the table sync then adds an error;
                    // the commit below still depends on initErrors.
                    someHasBeenSent = true;
                }
            }

            //Commit transaction if no errors or rollback if errors
            if(initErrors.isAllOk()){
                // Commit only when every step succeeded; any error rolls back the whole chain.
                DbContext.get().commit(initErrors);
            }
            else{
                DbContext.get().rollBack(initErrors);
            }

        }
        // Always true; the outcome is carried by initErrors.
        return true;
    }

    /**
     * The task local operation is the logical control of the Quantities (if executed) and the logical error check of the request being sent
     * @param initErrors the initial errorInfo object
     * @param params the parameters of type IHRDateRange array that specify the date interval to send
     */
    @Override
    protected void doLocalOperations(errorInfo initErrors, IHRDateRange... params) {
        //Check if exists logical errors by dateRange or the quantities WS failed
        boolean quantitiesFailed = hasQuantities && quantitiesWsErrorInfo != null && !quantitiesWsErrorInfo.isAllOk();
        // The range is always checked for server-side errors; a failed quantities call alone is
        // also enough to mark the send as logical.
        boolean doRemoveAll = HRTimesheetSendErrors.existsErrorByDateRange(params[0].getStartDate(), params[0].getEndDate(), IHRRequest.WorkflowModule.WF_Teamwork, initErrors) || quantitiesFailed;
        // The logical flag is set only if the error lookup itself did not fail.
        if (initErrors.isAllOk() && doRemoveAll) {
            if(quantitiesFailed) {
                // The quantities errors are merged so the callback receives them.
                initErrors.add(quantitiesWsErrorInfo);
            }
            isLogicalError = true;
        }
    }

    /**
     * Method executed to handle the completion of the task. It calls the event callback that execution was ok or failed
     * <br/>
     * The value of String returned by the execution is not repeated here,
     * the possible String message is already in the errorInfo object
     *
     * @param initErrors the initial errorInfo object
     */
    @Override
    protected void onPostExecute(errorInfo initErrors) {
        super.onPostExecute(initErrors);

        if (callback != null) {
            if (validationsErrorInfo != null && !validationsErrorInfo.isAllOk(false)) {
                callback.onValidationError(validationsErrorInfo);
            } else if (isWebserviceExecuted) {
                // The order matters: no errors with something sent is a success; no errors with
                // nothing sent means nothing to send. Validation-only errors come before logical
                // ones, and anything else is unrecoverable. If the webservice was not executed, no
                // callback fires.
                if (!initErrors.hasErrors() && someHasBeenSent){
                    callback.onSendSuccess();
                }
                else if(!initErrors.hasErrors()){
                    callback.onNoToSend();
                }
                else if (initErrors.allValidationItems()) {
                    callback.onValidationError(initErrors);
                }
                else if (isLogicalError) {
                    callback.onSendLogicalError(initErrors);
                }
                else {
                    callback.onSendUnrecoverableError(initErrors);
                }
            }
        }
    }

    /**
     * A custom interface that helps to intercept TMW Diary send events
     */
    public interface TeamworkDiarySendTaskCallback {
        void onValidationError(errorInfo validationsErrorInfo);

        void onSendSuccess();

        void onNoToSend();

        void onSendUnrecoverableError(errorInfo initErrors);

        void onSendLogicalError(errorInfo initErrors);

        void onSendTaskEnqueued();
    }
}

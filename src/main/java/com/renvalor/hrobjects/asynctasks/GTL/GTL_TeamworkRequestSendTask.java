package com.renvalor.hrobjects.asynctasks.GTL;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.GTL.HRRequestTMWErrors;
import com.renvalor.hrobjects.GTL.HRTimesheetSendErrors;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendRequestTMW;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendRequestTMW_Diary;

/**
 * The class is an Android AsyncTask for GTL to send a Teamwork offline request
 */
public class GTL_TeamworkRequestSendTask extends HRWebserviceAsyncTask<IHRRequestTMW> {
    /**
     * Flag to know that at least one request has been sent
     */
    private boolean someHasBeenSent = false;
    /**
     * The errorInfo object with errors related to validation only. Not used in this task.
     */
    private errorInfo validationsErrorInfo;
    /**
     * The reference of the callback
     */
    private TeamworkRequestSendTask callback;

    /**
     * Method to register a callback for task UI management.
     *
     * @param callback the task callback, which can be registered on an Activity
     */
    public void setCallback(TeamworkRequestSendTask callback) {
        this.callback = callback;
    }

    /**
     * The online operation is the processing of the Teamwork request
     * @param initErrors the initial errorInfo object
     * @param params the parameters of type IHRRequestTMW array that specify the TMW Request object to send
     * @return always <code>true</code>
     */
    @Override
    protected boolean doOnlineOperations(errorInfo initErrors, IHRRequestTMW... params) {
        // A null request sends nothing and adds no error, so the callback reports onNoToSend.
        if (params[0] != null) {
            DbSyncContext sc = new DbSyncContext();
            sc.create("HR", initErrors);

            if (initErrors.isAllOk()) {
                IHRRequestTMW req = params[0];
                // The Diary client is always used, declared through its base type.
                HRWS_GTL_SendRequestTMW client = new HRWS_GTL_SendRequestTMW_Diary();
                client.PrepareCall(req, sc, initErrors);

                if (initErrors.isAllOk()) {
                    client.ExecuteWebserviceMobile(initErrors);
                    // Set after the call whatever its outcome; onPostExecute checks initErrors
                    // before it reads this flag.
                    someHasBeenSent = true;
                }
            }
        }
        return true;
    }

    /**
     * The task local operation is the logical error check of the request being sent
     * @param initErrors the initial errorInfo object
     * @param params the parameters of type IHRRequestTMW array that specify the real TMW Request object to send
     */
    @Override
    protected void doLocalOperations(errorInfo initErrors, IHRRequestTMW... params) {
        // A null request has nothing to check and adds no error, as in the online step.
        if (params[0] == null) {
            return;
        }
        boolean existsSomeError = false;
        //If the Source is Teamwork_Diary a check is done
        if(params[0].getReqSource() == IHRRequest.RequestSource.Teamwork_Diary){
            // Check if exists logical check errors by dateRange
            existsSomeError = HRTimesheetSendErrors.existsErrorByDateRange(params[0].getStartDate(), params[0].getEndDate(), IHRRequest.WorkflowModule.WF_Teamwork, initErrors);
        }
        // The date range check applies only to Diary-sourced requests. If it already found an
        // error, existsError is not evaluated.
        if(existsSomeError || HRRequestTMWErrors.existsError(params[0], initErrors)){
            // A generic logical item is added only when the lookups themselves did not fail, so
            // lookup errors are not hidden behind it.
            if (initErrors.isAllOk()) {
                errorItem item = new errorItem();
                // The Logical type routes the result to onSendLogicalError, unless the errors are
                // all validation items or retryable, which are checked first.
                item.setErrorType(IErrorItem.errorType.Logical);
                item.setNativeErrorMessage("Server errors");
                initErrors.addError(item);
            }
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
                if (!initErrors.hasErrors()) {
                    if (someHasBeenSent) {
                        callback.onSendSuccess();
                    }
                    else {
                        callback.onNoToSend();
                    }
                }
                else if (initErrors.allValidationItems()) {
                    callback.onValidationError(initErrors);
                } else if (initErrors.canRetry()) {
                    callback.onSendTaskEnqueued();
                }
                else if (initErrors.hasErrorType(IErrorItem.errorType.Logical)) {
                    callback.onSendLogicalError(initErrors);
                }
                else {
                    callback.onSendUnrecoverableError();
                }
            } else {
                // If the webservice was not executed online, the request is reported as queued.
                callback.onSendTaskEnqueued();
            }
        }
    }

    /**
     * A custom interface that helps to intercept Teamwork request send events
     */
    public interface TeamworkRequestSendTask {
        void onValidationError(errorInfo validationsErrorInfo);

        void onSendSuccess();

        void onNoToSend();

        void onSendUnrecoverableError();

        void onSendLogicalError(errorInfo initErrors);

        void onSendTaskEnqueued();
    }
}

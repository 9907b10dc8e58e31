/*
 * Sends a list of requests to web services, routing each by its source: timesheet requests go
 * through the GTL send wrapper and planning-originated ones through the HUT wrapper, each only
 * when the preference context enables that web app. doOnlineOperations sends every sendable
 * request in its own database transaction, syncing tables and then committing or rolling back.
 * doLocalOperations queues wrappers for later sending when the web service was not executed or
 * failed with a retryable error, skipping requests already in sentRequests. onPostExecute then
 * picks exactly one callback from the validation flag, isWebserviceExecuted and the error state.
 */
package com.renvalor.hrobjects.asynctasks.apps;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.GTL.HRRequest_Timesheet;
import com.renvalor.hrobjects.HUT.HRPlanningRequest;
import com.renvalor.hrobjects.HUT.HRRequest_Planning_Originated;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendRequest;
import com.renvalor.hrobjects.webservices.HRWS_HUT_SendRequest;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;

import java.util.ArrayList;
import java.util.List;

/**
 * Task for sending an arbitrary number of
 * requests to the Web Services.
 *
 * Requests are processed depending on their source.
 */
public class HR_RequestsSendTask extends HRWebserviceAsyncTask<List<IHRRequest>> {
    /**
     * Set once any request completes its transaction; onPostExecute uses it to choose between
     * onRequestSendSuccess and onNoRequestToSend.
     */
    private boolean someHasBeenSent = false;

    /**
     * Collects errors the HUT service reports for a request that still went through, so they reach
     * onRequestSendSuccess without failing the send.
     */
    private errorInfo serverSideErrorInfo;
    private errorInfo validationErrorInfo;
    private boolean doValidations = false;
    /** A request was kept back by its validations (at whatever level). */
    private boolean validationFailed = false;
    private RequestSendCallback requestSendCallback;
    private List<IHRRequest> requestsToSend;
    /**
     * Requests whose full send chain ended without error; doLocalOperations skips these so they
     * are not queued a second time.
     */
    private final List<IHRRequest> sentRequests = new ArrayList<>();

    public interface RequestSendCallback {
        void onRequestSendSuccess(errorInfo serverInfo);
        void onRequestSendLogicalError(errorInfo errorInfo);
        void onNoRequestToSend();
        void onRequestSendTaskEnqueued();
        void onRequestSendUnrecoverableError();
        void onRequestValidationError(List<IHRRequest> requests, errorInfo errorInfo);
    }

    public void setDoValidations(boolean doValidations) { this.doValidations = doValidations; }

    public void setRequestSendCallback(RequestSendCallback requestSendCallback) {
        this.requestSendCallback = requestSendCallback;
    }

    @Override
    protected boolean doOnlineOperations(errorInfo errorInfo, List<IHRRequest>... args) {
        // Only the first vararg is read, and its order is the order of sending.
        requestsToSend = args[0];
        validationErrorInfo = new errorInfo();
        serverSideErrorInfo = new errorInfo();
        sentRequests.clear();
        // Prepare the DB sync context;
        DbSyncContext dto = new DbSyncContext();
        // If creating the sync context fails, the first check in the loop stops before any request
        // is sent.
        dto.create("HR", errorInfo);
        // Populate the requests container
        for (IHRRequest request : requestsToSend) {
            // Stops at the first error, so later requests are neither sent nor added to
            // sentRequests and remain candidates for queuing.
            if (!errorInfo.isAllOk()) {
                break;
            }
            if (!request.canSend()) {
                continue;
            }
            // Execute the request depending on its kind
            switch(request.getReqSource()) {
                case Timesheet:
                    // When GTL is not enabled, the request is skipped without being counted or
                    // queued here.
                    if (HRPrefsContext.get().hasWebApp(HRWebApplication.GTL)) {
                        // The cast relies on a Timesheet source meaning HRRequest_Timesheet. A
                        // failed validation sets validationFailed, and its break leaves only the
                        // switch, so later requests are still processed.
                        HRRequest_Timesheet timesheetRequest = (HRRequest_Timesheet) request;
                        // Check if request is valid
                        if(doValidations && !timesheetRequest.validateRequest(validationErrorInfo)) { validationFailed = true; break;
                        }
                        // Begin the transaction
                        DbContext.get().beginTransaction(errorInfo);
                        // A failed beginTransaction skips the call, and the check at the top of
                        // the loop then ends it.
                        if(errorInfo.isAllOk()) {
                            // Prepare the call wrapper
                            HRWS_GTL_SendRequest wrapper = new HRWS_GTL_SendRequest();
                            wrapper.PrepareCall(timesheetRequest, dto, errorInfo);
                            // Execute the webservice
                            wrapper.ExecuteWebserviceMobile(errorInfo);
                            // Tables are synced only after a successful call, and the commit
                            // happens only if both steps succeeded; otherwise the transaction is
                            // rolled back.
                            if (errorInfo.isAllOk()) dto.getSyncManager().syncTables(errorInfo, false);
                            if (errorInfo.isAllOk()) DbContext.get().commit(errorInfo);
                            else DbContext.get().rollBack(errorInfo);
                        }
                        // A request counts as sent only when call, sync and commit all succeeded.
                        if (errorInfo.isAllOk()) { someHasBeenSent = true; sentRequests.add(request); }
                    }
                    break;
                case Planning_Originated:
                    if (HRPrefsContext.get().hasWebApp(HRWebApplication.HUT)) {
                        HRRequest_Planning_Originated requestReq = (HRRequest_Planning_Originated) request;
                        // The planning request is converted before sending; this branch does no
                        // validation.
                        HRPlanningRequest requestPr = HRPlanningRequest.createFromRequest(requestReq);
                        DbContext.get().beginTransaction(errorInfo);
                        if(errorInfo.isAllOk()) {
                            // Prepare the call wrapper
                            HRWS_HUT_SendRequest wrapper = new HRWS_HUT_SendRequest();
                            wrapper.PrepareCall(requestPr, dto, errorInfo);

                            // Execute the webservice
                            wrapper.ExecuteWebserviceMobile(errorInfo);
                            if (errorInfo.isAllOk()) dto.getSyncManager().syncTables(errorInfo, false);
                            if (errorInfo.isAllOk()) DbContext.get().commit(errorInfo);
                            else DbContext.get().rollBack(errorInfo);
                            // The commit can succeed while the server reports the request not
                            // updated; that error goes to serverSideErrorInfo, not errorInfo, so
                            // the request still counts as sent.
                            if(errorInfo.isAllOk() && !wrapper.isRequestUpdated() && wrapper.isErrorFound())
                                serverSideErrorInfo.addError(wrapper.getResponseObject().getErrorItem());
                        }
                        if (errorInfo.isAllOk()) { someHasBeenSent = true; sentRequests.add(request); }
                    }
                    break;
            }
        }
        // Returns true when validation is off or no validation error was recorded.
        return !doValidations || validationErrorInfo.isAllOk(false);
    }

    @Override
    protected void doLocalOperations(errorInfo errorInfo, List<IHRRequest>... args) {
        // Queue the requests only if the webservice wasn't executed or failed with a retryable error
        if (isWebserviceExecuted && !(errorInfo.hasErrors() && errorInfo.canRetry())) return;
        HRWebServiceMobileQueueAble wrapper;
        for (IHRRequest req : args[0]) {
            wrapper = null;
            // When the web service was not executed, every request is queued, including those
            // whose canSend is false.
            if (isWebserviceExecuted && (sentRequests.contains(req) || !req.canSend())) continue;
            // Execute the request depending on its kind
            switch(req.getReqSource()) {
                case Timesheet:
                    // PrepareCall gets a null sync context because the queued call does not run
                    // inside this task's transaction.
                    wrapper = new HRWS_GTL_SendRequest();
                    ((HRWS_GTL_SendRequest)wrapper).PrepareCall((HRRequest_Timesheet)req, null, errorInfo);
                    break;
                case Planning_Originated:
                    HRRequest_Planning_Originated requestReq = (HRRequest_Planning_Originated)req;
                    wrapper = new HRWS_HUT_SendRequest();
                    HRPlanningRequest requestPr = HRPlanningRequest.createFromRequest(requestReq);
                    ((HRWS_HUT_SendRequest)wrapper).PrepareCall(requestPr, null, errorInfo);
                    break;
            }
            // Requests of any other source leave wrapper null and are not queued.
            if (wrapper != null) wrapper.QueueWebserviceTask(errorInfo);
        }
    }

    @Override
    protected void onPostExecute(errorInfo errorInfo) {
        super.onPostExecute(errorInfo);
        if(requestSendCallback != null) {
            // Validation failure is checked first, so it wins even if other requests were sent.
            if (validationFailed) {
                requestSendCallback.onRequestValidationError(requestsToSend, this.validationErrorInfo);
            } else if (isWebserviceExecuted) {
                // A retryable error means doLocalOperations queued the rest, so it is reported as
                // enqueued; Logical errors are tested before the generic unrecoverable case.
                if (!errorInfo.hasErrors()) {
                    if (someHasBeenSent) requestSendCallback.onRequestSendSuccess(serverSideErrorInfo);
                    else requestSendCallback.onNoRequestToSend();
                } else if (errorInfo.canRetry()) {
                    requestSendCallback.onRequestSendTaskEnqueued();
                } else if (errorInfo.hasErrorType(IErrorItem.errorType.Logical)) {
                    requestSendCallback.onRequestSendLogicalError(errorInfo);
                } else requestSendCallback.onRequestSendUnrecoverableError();
            } else {
                // Without execution, every request was queued locally.
                requestSendCallback.onRequestSendTaskEnqueued();
            }
        }
    }
}

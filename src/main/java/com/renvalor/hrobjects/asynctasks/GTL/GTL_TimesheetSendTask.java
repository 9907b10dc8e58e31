package com.renvalor.hrobjects.asynctasks.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL;
import com.renvalor.hrobjects.GTL.HRTimesheet;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendTimesheet;

import java.util.List;

/**
 * The class is an Android AsyncTask to send the timesheets of the selected period
 *
 * Note that the task:
 * <ol>
 *     <li>Loads the timesheets of the period and sends the ones that can be saved as draft (validated if required)</li>
 *     <li>If not executed online or in case of retryable errors, queues the persistent timesheets to resend them</li>
 * </ol>
 */
public class GTL_TimesheetSendTask extends HRWebserviceAsyncTask<IHRDateRange>  {
    /**
     * The general flag that specifies to do task validations
     */
    private boolean doValidations;

    /**
     * Flag to know that at least one timesheet has been sent
     */
    private boolean someHasBeenSent = false;
    /**
     * Flag to know that a timesheet was kept back by its validations (at whatever level)
     */
    private boolean validationFailed = false;
    /**
     * The list of timesheets to send
     */
    private List<HRTimesheet> timesheetsToSend;
    /**
     * The errorInfo object with errors related to validation
     */
    private errorInfo validationsErrorInfo;
    /**
     * The reference to the callback which is called on end of this task
     */
    private TimesheetSendCallback timesheetSendCallback;

    public GTL_TimesheetSendTask(){
        super();
    }

    /**
     * The setter to set the doValidations field
     *
     * @param doVal The boolean to set
     */
    public void setDoValidations(boolean doVal){
        doValidations = doVal;
    }

    public void setTimesheetSendCallback(TimesheetSendCallback callback) {
        timesheetSendCallback = callback;
    }

    /**
     * The online operation is the sending of timesheet (complete for the task IHRDateRange)
     * @param initErrors the initial errorInfo object
     * @param params the parameters of type IHRDateRange array that specify the date interval to send
     * @return <code>false</code> if validations are required and failed; <code>true</code> otherwise
     */
    @Override
    protected boolean doOnlineOperations(errorInfo initErrors, IHRDateRange... params) {
        boolean result;

            // The config of module "AP405" must be an HRModuleConfigGTL, otherwise the cast
            // throws.
            HRModuleConfigGTL moduleConfig = (HRModuleConfigGTL) AppConfiguration.getModel().getModule("AP405").getModuleConfig();
            timesheetsToSend = HRTimesheet.loadTimesheetsByRange(null, params[0], moduleConfig.getLoggedPersonInfo().getEmpInfo().getEmpIdent(), moduleConfig.getEmployeeConfigGTL(), initErrors);
            // Reset on every run; onPostExecute checks it first, so any validation failure takes
            // precedence over the send result.
            validationsErrorInfo = new errorInfo();

            //Send every timesheet that can be saved as draft and passes validations (if required)
            if (timesheetsToSend != null) {
                for(HRTimesheet t : timesheetsToSend){
                    // Timesheets that cannot be saved as draft are skipped silently. When
                    // doValidations is false, validateDraft is not called at all. A failed
                    // validation skips only that timesheet, and is reported.
                    if (!t.getRequest().canSaveDraft()) continue;
                    if (doValidations && !t.validateDraft(validationsErrorInfo)) validationFailed = true;
                    else {
                        // Later timesheets are still sent after an error, but the flag flips only
                        // while initErrors has no errors yet.
                        HRTimesheet.DoSendTimesheet(t, initErrors);
                        if(initErrors.isAllOk()) {
                            someHasBeenSent = true;
                        }
                    }
                }
            }
            // False only when validations are required and at least one draft failed them.
            result = !doValidations || validationsErrorInfo.isAllOk(false);

        return result;
    }

    /**
     * The task local operation is the check for errors and, in case add queued timesheet to the database
     * @param initErrors the initial errorInfo object
     * @param params the parameters of type IHRDateRange array that specify the date interval to send
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void doLocalOperations(errorInfo initErrors, IHRDateRange... params) {
            //If not executed on server OR must retry in a certain case
        if(!isWebserviceExecuted || (initErrors.hasErrors() && initErrors.canRetry())){
            //In case OFFLINE, timesheetsToSend was not filled because loadTimesheets was not called!

            if (timesheetsToSend == null) {
                HRModuleConfigGTL moduleConfig = (HRModuleConfigGTL) AppConfiguration.getModel().getModule("AP405").getModuleConfig();
                // On the offline path the online load never ran, so the timesheets are loaded
                // here.
                timesheetsToSend = HRTimesheet.loadTimesheetsByRange(null, params[0], moduleConfig.getLoggedPersonInfo().getEmpInfo().getEmpIdent(), moduleConfig.getEmployeeConfigGTL(), initErrors);
            }

            if (timesheetsToSend != null) for (HRTimesheet t : timesheetsToSend) {
                // Only persistent timesheets that are not already queued are queued, so a rerun
                // does not queue the same timesheet twice.
                if (t.getRequest().isPersistent() && !t.getRequest().isServiceQueued()) {
                HRWS_GTL_SendTimesheet client = new HRWS_GTL_SendTimesheet();
                // No sync context is passed because the call is queued, not executed now.
                client.PrepareCall(t, null, initErrors);
                    client.QueueWebserviceTask(initErrors);
                }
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

        if (timesheetSendCallback != null) {
            if (validationFailed) {
                timesheetSendCallback.onTimesheetValidationError(validationsErrorInfo);
            } else if (isWebserviceExecuted) {
                if (!initErrors.hasErrors()) {
                    if (someHasBeenSent) {
                        timesheetSendCallback.onTimesheetSendSuccess();
                    }
                    else {
                        timesheetSendCallback.onNoTimesheetToSend();
                    }
                }
                else if (initErrors.allValidationItems()) {
                    timesheetSendCallback.onTimesheetValidationError(initErrors);
                } else if (initErrors.canRetry()) {
                    // Retryable errors are reported as queued because doLocalOperations has queued
                    // the timesheets.
                    timesheetSendCallback.onTimesheetSendTaskEnqueued();
                }
                else if (initErrors.hasErrorType(IErrorItem.errorType.Logical)) {
                    timesheetSendCallback.onTimesheetSendLogicalError();
                }
                else {
                    timesheetSendCallback.onTimesheetSendUnrecoverableError();
                }
            } else {
                // If the webservice was not executed online, the timesheets were queued in
                // doLocalOperations.
                timesheetSendCallback.onTimesheetSendTaskEnqueued();
            }
        }
    }

    /**
     * A custom interface that helps to intercept Timesheet synch events
     */
    public interface TimesheetSendCallback {
        void onTimesheetValidationError(errorInfo validationsErrorInfo);
        void onTimesheetSendSuccess();
        void onNoTimesheetToSend();
        void onTimesheetSendUnrecoverableError();
        void onTimesheetSendLogicalError();
        void onTimesheetSendTaskEnqueued();
    }
}

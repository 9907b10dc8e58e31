/*
 * Checks in the background whether a services URL and environment pair is reachable, and reports
 * the outcome to a caller-supplied callback. The static factory stores the URL, environment and
 * callback and registers a wait message. doInBackground runs a connection test, and falls back to
 * a login call when that test answers with an HTTP error. onPostExecute maps the first error in
 * the resulting errorInfo to a message resource, where zero means success, and calls either
 * onPreferencesOk or onPreferencesError with a title, a message and a retry flag.
 */
package com.renvalor.hruilib.preferences;

import android.content.Context;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.AsyncHRPBaseTask;
import com.renvalor.hrobjects.webservices.HRWS_ERM_PasswordLogin;
import com.renvalor.hrobjects.wsroutines.HRwsERMConnectionTestClient;
import com.renvalor.hruilib.R;

public class CheckPreferencesAsyncTask extends
        AsyncHRPBaseTask<Void, Void, errorInfo> {
    private String url;
    private String environment;
    private CheckPreferencesAsyncTask.CheckPreferencesAsyncCallback callback;

    public CheckPreferencesAsyncTask() {
    }

    /**
     * Preferred way to build the task. It fills all three fields before execution, because
     * doInBackground and onPostExecute read them without null checks, and it sets the
     * testing_connectivity text for the wait indicator.
     */
    public static CheckPreferencesAsyncTask newInstance(Context context, CheckPreferencesAsyncTask.CheckPreferencesAsyncCallback callback, String url, String environment) {
        CheckPreferencesAsyncTask newInstance = new CheckPreferencesAsyncTask();
        newInstance.setUrl(url);
        newInstance.setEnvironment(environment);
        newInstance.setCallback(callback);
        newInstance.setShowWait(context, R.string.testing_connectivity);
        return newInstance;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setCallback(CheckPreferencesAsyncTask.CheckPreferencesAsyncCallback callback) {
        this.callback = callback;
    }

    protected errorInfo doInBackground(Void... params) {
        errorInfo resultError = new errorInfo();
        HRwsERMConnectionTestClient testClient = new HRwsERMConnectionTestClient(this.url, this.environment);
        testClient.ExecuteService(resultError);
        // Any status of 400 or more counts as the test being unavailable. For example, 404 and 503
        // both lead to the login fallback, while 200 keeps the test's own result.
        if(testClient.getHttpErrorCode() >= 400) {
            // the connection test is not available: fall back to a login attempt
            resultError.reset();
            IUserCredentials emptyUserCredentials = new UserCredentials();
            emptyUserCredentials.setUsername("HRTERMINALS");
            emptyUserCredentials.setPassword("<PASSWORD>");
            emptyUserCredentials.setDomain(this.environment);
            HRWS_ERM_PasswordLogin client = new HRWS_ERM_PasswordLogin();
            client.ExecuteService(this.url, emptyUserCredentials, resultError);
        }

        return resultError;
    }

    protected void onPostExecute(errorInfo result) {
        super.onPostExecute(result);
        // Zero stands for no message and is read below as success. Every failing branch sets a
        // non-zero resource, except the SSO case.
        int message = 0;
        boolean retryEnabled = true;
        if(!result.isAllOk()) {
            switch (result.getFirstErrorItem().getErrorType()) {
                case Logical:
                    switch (result.getFirstErrorItem().getErrorNumber()) {
                        // Logical errors 1010 and 1011 give the invalid-environment message and
                        // switch retry off. Any other logical number gives the frontend-fault
                        // message and leaves retry on.
                        case 1010:
                        case 1011:
                            message = R.string.wrong_services_url_invalid_environment;
                            retryEnabled = false;
                            break;
                        default:
                            message = R.string.wrong_services_url_possible_frontend_fault_issue_detected;
                            break;
                    }
                    break;
                // Leaves message at zero, so an SSO-enabled reply reaches onPreferencesOk just
                // like a clean result.
                case WebService_SSO_enabled:
                    break;
                case WebService_TransportProtocolError_Redirection:
                    message = R.string.wrong_services_url_redirection_detected;
                    break;
                case WebService_WrongCredentials:
                case WebService_TransportProtocolError_ServerSide:
                    message = R.string.wrong_services_url_possible_frontend_fault_issue_detected;
                    break;
                default:
                    message = R.string.wrong_services_url;
            }
        }

        if(message == 0) {
            this.callback.onPreferencesOk();
        } else {
            this.callback.onPreferencesError(retryEnabled, R.string.wrong_connection_data, message);
        }

    }

    /**
     * Exactly one of these methods is called per run, from onPostExecute. titleRes and messageRes
     * are string resource ids.
     */
    public interface CheckPreferencesAsyncCallback {
        void onPreferencesOk();

        void onPreferencesError(boolean retryEnabled, int titleRes, int messageRes);
    }
}

/*
 * Defines a single job that downloads the user's information from one of two web-service targets
 * chosen by an app preference, using credentials given at construction. runJob executes the chosen
 * service, records the outcome on the job and, when the job asks for it, writes a DTO carrying the
 * credentials together with the JSON or protobuf response. Later handling of that payload is
 * delegated to UserInfoProcessor, named by its class.
 */
package com.renvalor.hrobjects.downloadws.units;

import android.content.Context;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.UserInfoProcessor;
import com.renvalor.hrobjects.ws.HRwsERMGetUserInfo;
import com.renvalor.hrremotedatalib.HRdtoGetUserInfo;
import com.renvalor.hrremotedatalib.SELESTAwsGetUserInfo;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class UserInfoDownloadUnit extends HRBaseDownloadUnit {

    public static final String GET_USER_INFO_JOB_NAME = "GetUserInfoJob";
    /**
     * Set only by the constructor, which does not check it. Both DTO branches copy it, and target
     * 2 also reads the username from it.
     */
    private IUserCredentials credentials;

    public UserInfoDownloadUnit(IUserCredentials credentials) {
        this.credentials = credentials;
    }


    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        // The job targets the HRUser table, taking the name from the class's static accessor.
        IDownloadJob job = createDefaultJobBuilder()
                .ofName(GET_USER_INFO_JOB_NAME)
                .onTarget(HRUser.getTableNameSTATIC())
                .build();

        return Collections.singletonList(job);
    }

    @Override
    public void setRequirements(IDownloadJob job) {
        // This job declares no requirements; both branches of the switch are empty.
        switch (job.getJobName()) {
            case GET_USER_INFO_JOB_NAME:
                break;

            default:
                // Unknown job. Do nothing
                break;
        }
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {

        // A job under any other name, or an errorInfo already holding an error, is returned
        // without calling a service.
        if (errorInfo.isAllOk() && StringUtilities.Equal(job.getJobName(), GET_USER_INFO_JOB_NAME)) {

            progPublisher.publishProgressInfo(R.string.erm_user_info_data_downloading);

            // Only targets 1 and 2 are handled; any other value returns the job untouched.
            switch (ZPrefsContext.get().getAppWsTarget()) {

                case 1: // ERM web services
                    HRwsERMGetUserInfo webService = new HRwsERMGetUserInfo(HRPrefsContext.get().getAppId());

                    webService.addParameterInjector();
                    webService.execute(errorInfo);

                    // The job is marked as changed even if execute recorded an error.
                    job.setInfo(errorInfo).setHasChanges(true);

                    if (job.shouldWritePayload()) {
                        HRdtoGetUserInfo dto = new HRdtoGetUserInfo();
                        // Credentials are attached before the JSON is parsed, so they are present
                        // even when parsing fails.
                        dto.setCredentials(credentials);

                        try {
                            // A JSON failure is added to errorInfo and logged, but the DTO is
                            // still written below.
                            dto.setJson(((ZWebServiceResponseJSON) webService.getResponseObject()).getPayload());
                        } catch (JSONException e) {
                            errorInfo.addError(e);
                            Logger.Log(e);
                        }

                        job.writePayload(context, dto);
                    }

                    break;

                case 2: // SELESTA web services
                    // Target 2 identifies the user by username alone, while target 1 is built with
                    // the app id.
                    SELESTAwsGetUserInfo aws = new SELESTAwsGetUserInfo(credentials.getUsername());

                    aws.execute(errorInfo);
                    job.setInfo(errorInfo).setHasChanges(true);

                    if (job.shouldWritePayload()) {
                        HRdtoGetUserInfo dto = new HRdtoGetUserInfo();
                        dto.setCredentials(credentials);
                        dto.setProtobuf(aws.getResponse());
                        // These two fields are assigned after setProtobuf, so the fixed company id
                        // and the username are what get written, whatever the protobuf supplied.
                        dto.subject.company_id = "TEACHER";
                        dto.subject.subject_id = credentials.getUsername();

                        job.writePayload(context, dto);
                    }

                    break;
            }
        }

        return job;
    }

    @Override
    public String getProcessorName() {
        // The processor is returned as a class name rather than an instance.
        return UserInfoProcessor.class.getName();
    }
}

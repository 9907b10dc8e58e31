/*
 * Defines a single download job that fetches portal information from one of two web-service
 * targets chosen by an app preference. runJob executes the chosen service, records its outcome on
 * the job and, when the job asks for it, writes a DTO filled from a JSON or protobuf response.
 * Later handling of that payload is delegated to PortalInfoProcessor, named by its class.
 */
package com.renvalor.hrobjects.downloadws.units;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.PortalInfoProcessor;
import com.renvalor.hrobjects.ws.HRwsERMGetHRPortalInfo;
import com.renvalor.hrremotedatalib.HRdtoGetPortalInfo;
import com.renvalor.hrremotedatalib.SELESTAwsGetPortalInfo;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class PortalInfoDownloadUnit extends HRBaseDownloadUnit {

    /**
     * The same name is matched in setRequirements and runJob, so configureJobs must build the job
     * under it.
     */
    public static final String PORTAL_INFO_JOB_NAME = "PortalInfoJob";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        IDownloadJob portalInfoJob = createDefaultJobBuilder()
                .ofName(PORTAL_INFO_JOB_NAME)
                .build();

        return Collections.singletonList(portalInfoJob);
    }

    /**
     * This job declares no requirements; the switch has no work in either branch.
     */
    @Override
    public void setRequirements(IDownloadJob job) {
        switch (job.getJobName()) {
            case PORTAL_INFO_JOB_NAME:
                break;

            default:
                // Unknown job. Do nothing
                break;
        }
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {

        // A job under any other name, or an errInfo already holding an error, is returned without
        // calling a service.
        if (errorInfo.isAllOk() && StringUtilities.Equal(job.getJobName(), PORTAL_INFO_JOB_NAME)) {

            progPublisher.publishProgressInfo(R.string.erm_portal_info_data_download);

            // Only targets 1 and 2 are handled; any other value returns the job with no call made
            // and no info set.
            switch (ZPrefsContext.get().getAppWsTarget()) {

                case 1: // ERM web services
                    HRwsERMGetHRPortalInfo webService = new HRwsERMGetHRPortalInfo(HRPrefsContext.get().getAppId());

                    webService.addParameterInjector();
                    webService.execute(errorInfo);

                    // The job is marked as changed even when execute recorded an error in
                    // errorInfo.
                    job.setInfo(errorInfo).setHasChanges(true);

                    if (job.shouldWritePayload()) {
                        HRdtoGetPortalInfo dto = new HRdtoGetPortalInfo();
                        // A JSON failure is added to errorInfo and logged, but the DTO is still
                        // written afterwards.
                        try {
                            dto.setJson(((ZWebServiceResponseJSON) webService.getResponseObject()).getPayload());
                        } catch (JSONException e) {
                            errorInfo.addError(e);
                            Logger.Log(e);
                        }
                        job.writePayload(context, dto);
                    }

                    break;

                case 2: // SELESTA web services
                    SELESTAwsGetPortalInfo aws = new SELESTAwsGetPortalInfo();

                    aws.execute(errorInfo);

                    job.setInfo(errorInfo).setHasChanges(true);

                    if (job.shouldWritePayload()) {
                        HRdtoGetPortalInfo dto = new HRdtoGetPortalInfo();
                        // Target 2 fills the DTO from a protobuf response instead of JSON.
                        dto.setProtobuf(aws.getResponse());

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
        return PortalInfoProcessor.class.getName();
    }
}

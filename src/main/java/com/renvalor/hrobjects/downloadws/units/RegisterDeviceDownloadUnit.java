/*
 * Defines a single device-registration job that sends a request to one of two web-service targets
 * chosen by an app preference. runJob executes the chosen service, records the outcome on the job
 * and, when the job asks for it, writes a DTO filled from a JSON or protobuf response. Later
 * handling of that payload is delegated to RegisterDeviceProcessor, named by its class.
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
import com.renvalor.hrobjects.downloadws.processors.RegisterDeviceProcessor;
import com.renvalor.hrobjects.ws.HRwsERMRegisterDevice;
import com.renvalor.hrremotedatalib.HRdtoRegisterDevice;
import com.renvalor.hrremotedatalib.SELESTAwsRegisterDevice;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class RegisterDeviceDownloadUnit extends HRBaseDownloadUnit {

    public static final String REGISTER_DEVICE_JOB_NAME = "RegisterDeviceJob";
    /**
     * Passed to onTarget with the flag true when the job is built; the value is only used there.
     */
    public static final String REGISTER_DEVICE_TARGET = "HRPrefsContext";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        IDownloadJob job = createDefaultJobBuilder()
                .ofName(REGISTER_DEVICE_JOB_NAME)
                .onTarget(REGISTER_DEVICE_TARGET, true)
                .build();

        return Collections.singletonList(job);
    }

    /**
     * This job declares no requirements; both branches of the switch are empty.
     */
    @Override
    public void setRequirements(IDownloadJob job) {
        switch (job.getJobName()) {
            case REGISTER_DEVICE_JOB_NAME:
                break;

            default:
                // Unknown job. Do nothing
                break;
        }
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {

        // A job under any other name, or an errorInfo already holding an error, is returned
        // without any request being sent.
        if (errorInfo.isAllOk() && StringUtilities.Equal(job.getJobName(), REGISTER_DEVICE_JOB_NAME)) {

            progPublisher.publishProgressInfo(R.string.erm_register_device_data_sending);

            // Only targets 1 and 2 are handled; any other value returns the job with nothing sent
            // and no info set.
            switch (ZPrefsContext.get().getAppWsTarget()) {

                case 1: // ERM web services
                    HRwsERMRegisterDevice webService = new HRwsERMRegisterDevice(HRPrefsContext.get().getAppId());

                    // Unlike the portal-info and user-info units, target 1 here passes the
                    // terminal group id from preferences to the parameter injector.
                    webService.addParameterInjector(HRPrefsContext.get().getTerminalGroupId());
                    webService.execute(errorInfo);

                    // The job is marked as changed even if execute recorded an error.
                    job.setInfo(errorInfo).setHasChanges(true);

                    if (job.shouldWritePayload()) {
                        HRdtoRegisterDevice dto = new HRdtoRegisterDevice();
                        try {
                            // A JSON failure is added to errorInfo and logged, yet the DTO is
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
                    // Target 2 takes no constructor arguments, so it gets neither the app id nor
                    // the terminal group id.
                    SELESTAwsRegisterDevice aws = new SELESTAwsRegisterDevice();

                    aws.execute(errorInfo);

                    job.setInfo(errorInfo).setHasChanges(true);

                    if (job.shouldWritePayload()) {
                        HRdtoRegisterDevice dto = new HRdtoRegisterDevice();
                        // Target 2 fills the DTO from a protobuf response rather than JSON.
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
        return RegisterDeviceProcessor.class.getName();
    }
}

/*
 * Handles "RegisterDeviceJob": the payload is wrapped in HRboRegisterDevice and processed through
 * the sync context inside a managed transaction. A locked device is then reported as an error of
 * type DeviceLocked. Observers are notified even when errors occur.
 */
package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.ws.HRboRegisterDevice;
import com.renvalor.hrremotedatalib.HRdtoRegisterDevice;

public class RegisterDeviceProcessor extends HRBaseJobsProcessor {

	@Override
	protected void internalProcessJobs(Context context, IDownloadJob payloadData,
			IProgressPublisher progressPublisher, errorInfo error) throws Exception {
		if (error.isAllOk()) {
			switch (payloadData.getJobName()) {
				case "RegisterDeviceJob":
					progressPublisher.publishProgressInfo(R.string.erm_portal_info_data_processing);
					HRdtoRegisterDevice dto = (HRdtoRegisterDevice)payloadData.readPayload(context);
					HRboRegisterDevice businessObject = new HRboRegisterDevice(dto);
					businessObject.ProcessData(getSyncContext(), error);
					// The lock check runs after ProcessData whatever its result. Giving the error
					// the DeviceLocked type lets readers of error tell a lock apart from a
					// processing failure.
					if (businessObject.isDeviceLocked()) {
						errorItem errorItem = new errorItem().setNativeErrorMessageId(R.string.device_locked);
						errorItem.setErrorType(IErrorItem.errorType.DeviceLocked);
						error.addError(errorItem);
					}
					break;
			}
		}
	}

	@Override
	public boolean notifyObserversOnError() {
		return true;
	}

	@Override
	protected boolean isTransactionManaged() {
		return true;
	}
}

/*
 * Processes "GetUserInfoJob": the payload is wrapped in HRboGetUserInfo and stored through the
 * sync context. A required password change becomes a typed MustChangePassword error. The job also
 * records whether the user has an image. After the jobs, only when no error is present, queued
 * attendance stamps and then production stamps for the site user are sent, and a user-image
 * download is queued. The needUserImageDownload field carries the job's result into
 * onPostProcessJobs, so it depends on the job having run on this same instance.
 */
package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.units.ERM.UserImgDownloadUnit;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SendStamps;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendStamps;
import com.renvalor.hrobjects.ws.HRboGetUserInfo;
import com.renvalor.hrremotedatalib.HRdtoGetUserInfo;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

public class UserInfoProcessor extends HRBaseJobsProcessor {

	/**
	 * Assigned only while handling GetUserInfoJob. Until then it is false, and between jobs it
	 * keeps the value from the last run on this instance.
	 */
	protected boolean needUserImageDownload; 
	
	@Override
	protected void internalProcessJobs(Context context, IDownloadJob payloadData,
			IProgressPublisher progressPublisher, errorInfo error) throws Exception {

		if (error.isAllOk()) {
			
			switch (payloadData.getJobName()) {
			case "GetUserInfoJob":
				progressPublisher.publishProgressInfo(R.string.erm_user_info_data_processing);
				HRdtoGetUserInfo dto = (HRdtoGetUserInfo)payloadData.readPayload(context);
				HRboGetUserInfo businessObject = new HRboGetUserInfo(dto);
				businessObject.ProcessData(getSyncContext(), error);
				
				// This check runs after ProcessData regardless of its outcome. The error type lets
				// callers react to a password change separately from other failures.
				if (businessObject.getUserMustChangePassword()) {
					errorItem errorItem = new errorItem().setNativeErrorMessageId(R.string.user_must_change_password);
					errorItem.setErrorType(IErrorItem.errorType.MustChangePassword);
					error.addError(errorItem);
				}

				// A positive image id means an image to fetch. For example, an id of 12 sets this
				// flag, while 0 or a negative id leaves it false.
				needUserImageDownload = dto.user_img_dms_id > 0;
				
				break;
			}
		}

	}
	
	@Override
	public void onPostProcessJobs(Context context, errorInfo error) {
		super.onPostProcessJobs(context, error);
		
		if (error.isAllOk()) {
			//dopo il login, cerco di spedire le timbrature in coda
			if (HRStampData.hasPendingRecords(IHRStamp.StampType.Attendance, ZPrefsContext.get().getSiteUsername(), error) && error.isAllOk()) {
				HRWS_ERM_SendStamps taskMain = new HRWS_ERM_SendStamps();
				taskMain.PrepareCall(error);
				taskMain.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, true, true, error);				
			}
			// hasPendingRecords may itself write to error, and error is shared with the attendance
			// block above. A failure there also blocks production stamps from being queued.
			if (HRStampData.hasPendingRecords(IHRStamp.StampType.Production, ZPrefsContext.get().getSiteUsername(), error) && error.isAllOk()) {
				HRWS_GTL_SendStamps taskMain = new HRWS_GTL_SendStamps();
				taskMain.PrepareCall(error);
				taskMain.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, true, true, error);				
			}
			
			// This check does not re-read error, so the image download is queued even if queuing
			// the stamps failed.
			if (needUserImageDownload) {
				DownloadManager.get().addDownloadUnit(context, new UserImgDownloadUnit());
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

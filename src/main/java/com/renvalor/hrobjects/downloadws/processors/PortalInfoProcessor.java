/*
 * Processes the portal-information download: the payload is wrapped in HRboGetPortalInfo, which
 * stores its data through the sync context inside a managed transaction. After the jobs, the
 * web-app settings are reloaded from preferences. When the device is registered, not locked and
 * still needs a notification token, the messaging API is asked for a token asynchronously. A
 * RegisterNotifyTokenDownloadUnit carrying that token is then queued.
 */
package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.units.RegisterNotifyTokenDownloadUnit;
import com.renvalor.hrobjects.ws.HRboGetPortalInfo;
import com.renvalor.hrremotedatalib.HRdtoGetPortalInfo;
import com.renvalor.platformapis.MessagingApis;
import com.renvalor.platformapis.interfaces.IMessagingApisInterface;
import com.renvalor.zobjects.app.ZPrefsContext;

public class PortalInfoProcessor extends HRBaseJobsProcessor {

	@Override
	protected void internalProcessJobs(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
		if (error.isAllOk()) {
			switch (payloadData.getJobName()) {
				case "PortalInfoJob":
					progressPublisher.publishProgressInfo(R.string.erm_portal_info_data_processing);
					HRdtoGetPortalInfo dto = (HRdtoGetPortalInfo)payloadData.readPayload(context);
					HRboGetPortalInfo businessObject = new HRboGetPortalInfo(dto);
					businessObject.ProcessData(getSyncContext(), error);
					break;
			}
		}
		
	}
	
	@Override
	public void onPostProcessJobs(final Context context, errorInfo error) {

		// The base post-processing runs first. The steps after it do not check error, so they also
		// run after a failed job.
		super.onPostProcessJobs(context, error);
		HRPrefsContext.get().loadWebAppsFromPrefs();

		//register notifications token
		if (HRPrefsContext.get().isRegistered() && !HRPrefsContext.get().isDeviceLocked()) {

			if (ZPrefsContext.get().needNotifyTokenRegistration()) {

				// A null interface skips token registration with no error recorded.
				final IMessagingApisInterface imai = MessagingApis.get().ensureApisInterface(context);
				if (imai!=null) {
					// The callback may run after this method has returned, which is why context is
					// final. Nothing is queued for a null or empty token.
					imai.getTokenAsync(context, new IMessagingApisInterface.OnTokenResultCallback() {					
						public void onTokenResult(String token) {
							if (!StringUtilities.isEmpty(token)) {
								DownloadManager.get().addDownloadUnit(context, new RegisterNotifyTokenDownloadUnit(token));
							}
						}
					});
				}
			}
		}
	}	
	
	@Override
	protected boolean isTransactionManaged() {
		return true;
	}

}

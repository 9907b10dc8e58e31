/*
 * Merges the notifications of a "GetCompanyNotificationJob" JSON response into HRUserNotification
 * rows keyed by the executing user and each record's "id". Each row is first loaded by primary
 * key, then overlaid with the web-service values, stamped and replaced. The first failure ends the
 * run.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.ERM.HRUserNotification;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

public class UserNotificationsProcessor extends HRJobsProcessorJSON {

	@Override
	protected void processJSON(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error)	throws Exception {
		if (error.isAllOk()) {
			switch (payloadData.getJobName()) {
				case "GetCompanyNotificationJob" : {
					JSONArray arrNotif = getResponse().getJSONArray("notifiche");
					HRUserNotification notification = new HRUserNotification();
					for (int countElab = 0; countElab < arrNotif.length() && error.isAllOk(); countElab++) {
						JSONObjectExt jRecord = JSONObjectExt.getCopy(arrNotif.getJSONObject(countElab));
						int nRecordID = jRecord.getInt("id");

						notification.emptyValues();
						notification.setUserId(getExecutionUserId());
						notification.setItemNr(nRecordID);
						// Loading first means a notification that is already stored starts from
						// its saved values before the response fields are applied.
						notification.getByPrimaryKey(error);
						// Stops at once on a read failure, so this record is not written with
						// partial data.
						if (!error.isAllOk()) break;

						notification.fromWebServiceValues(jRecord);
						// The stamp is set after the load and the JSON copy, so neither can
						// override it before the row is written.
						getSyncContext().setSyncStamp(notification);
						notification.doReplace(error);
					}

					break;
				}
			}
		}
	}

}

/*
 * Handles only "jobERMPositionsDownload" jobs. It reads the job payload as a positions response
 * and hands it to HRwsERMGetPositionsParser, along with the shared sync context and the progress
 * publisher. Other job names pass through unchanged. The module codes list which application
 * modules this processor serves.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.StartupDownloadJobBaseProcessor;
import com.renvalor.hrobjects.ws.HRwsERMGetPositionsParser;
import com.renvalor.hrobjects.ws.HRwsERMGetPositionsResponse;

import java.util.Arrays;
import java.util.List;

public class HRprERMGetPositions extends StartupDownloadJobBaseProcessor {

	@Override
	protected void internalProcessJobs(Context context,
			IDownloadJob payloadData, IProgressPublisher progressPublisher,
			errorInfo error) throws Exception {
		
		if (error.isAllOk()) {
			switch (payloadData.getJobName()) {
			case "jobERMPositionsDownload":
				// The payload must be a positions response; any other type throws a
				// ClassCastException, which leaves this method through its throws clause.
				HRwsERMGetPositionsResponse wsResponse = (HRwsERMGetPositionsResponse)payloadData.readPayload(context);
				HRwsERMGetPositionsParser parser = new HRwsERMGetPositionsParser();
				// The parser reports failures by writing them into error, and nothing follows this
				// call, so error carries the outcome back to the caller.
				parser.parseResponse(wsResponse, getSyncContext(), progressPublisher, error);
				break;

			}
		}

	}

	@Override
	protected void addManagedModulesCodes(List<String> modulesList) {
		modulesList.addAll(Arrays.asList("AP010", "AP011", "AP012", "AP400", "AP401"));
	}

}

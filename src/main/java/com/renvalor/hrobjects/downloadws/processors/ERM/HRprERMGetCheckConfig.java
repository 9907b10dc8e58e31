/*
 * Handles only the check-configuration job, and only when no earlier step left an error. It
 * publishes a progress message, builds an HRwsERMGetConfigParser from the logged user's id and the
 * site username, and passes it the job's payload together with the shared sync context. Listing
 * module code AP030 makes the base processor invalidate that module after a good run, and reload
 * it when it is enabled.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.processors.StartupDownloadJobBaseProcessor;
import com.renvalor.hrobjects.ws.HRwsERMGetConfigParser;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetConfigResponse;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.List;

/**
 * Stores the health-check configuration ("jobERMCheckConfigDownload") through HRwsERMGetConfigParser.
 */
public class HRprERMGetCheckConfig extends StartupDownloadJobBaseProcessor {

  @Override
  protected void internalProcessJobs(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
    if (error.isAllOk() && "jobERMCheckConfigDownload".equals(payloadData.getJobName())) {
      progressPublisher.publishProgressInfo(R.string.erm_check_config_data_processing);
      HRwsERMGetConfigParser parser = new HRwsERMGetConfigParser(HRAppBasket.get().getLoggedUser().getUserId(),
          ZPrefsContext.get().getSiteUsername(), context);
      // The payload is cast to HRwsERMGetConfigResponse. A payload of another type throws
      // ClassCastException, which processJob catches and records in the error.
      parser.parseResponse((HRwsERMGetConfigResponse) payloadData.readPayload(context), getSyncContext(), progressPublisher, error);
    }
  }

  @Override
  protected void addManagedModulesCodes(List<String> modulesList) {
    modulesList.add("AP030");
  }
}

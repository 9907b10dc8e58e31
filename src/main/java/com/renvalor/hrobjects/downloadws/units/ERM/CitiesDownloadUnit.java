/*
 * Downloads the cities of one country id as a single job targeting the cities table; the JSON
 * reply is written as the job payload for CitiesProcessor. The country id goes both into the job's
 * "CountryKey" parameter and into the service's "pCOUNTRYID" value, and it is also part of the
 * unit tag.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.ERM.CitiesProcessor;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRWebServiceClient;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

import java.util.Collections;
import java.util.List;

/**
 * The cities of a country, or of every country when it is empty: {"cities":[…]}, stored by
 * CitiesProcessor.
 */
public class CitiesDownloadUnit extends HRBaseDownloadUnit {
  public static final String JOB_NAME = "GetCitiesJob";
  /**
   * Set once at construction and read by configureJobs, runJob and getTag.
   */
  private final String countryId;

  public CitiesDownloadUnit(String countryId) {
    this.countryId = countryId;
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME).onTarget(HRCity.getTableNameSTATIC())
        .withParameter("CountryKey", countryId).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // Runs only for its own job and only when no earlier error is recorded; otherwise the job is
    // returned unchanged.
    if (errorInfo.isAllOk() && JOB_NAME.equals(job.getJobName())) {
      progPublisher.publishProgressInfo(R.string.erm_cities_data_downloading);
      // The empty braces create an anonymous subclass of HRWebServiceClient that overrides
      // nothing.
      HRWebServiceClient ws = new HRWebServiceClient("usws_fwbmogetcities", null, HRPrefsContext.get().getAppId()) {};
      ws.addParameterInjector();
      ws.addParameterInjector(StringParameterInjector.get("pCOUNTRYID", countryId));
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getTag() {
    // Makes the tag differ per country: country "IT" gives the base tag followed by "_IT", so
    // units for two countries are told apart.
    return super.getTag() + "_" + countryId;
  }

  @Override
  public String getProcessorName() {
    return CitiesProcessor.class.getName();
  }
}

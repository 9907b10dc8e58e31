/*
 * Stores the cities of a "GetCitiesJob" JSON response as local HRCity rows, writing each array
 * entry through one reused city object. Once every entry has been written without error, it runs a
 * table sync limited to the country key named in the job parameters. Other job names are ignored.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.List;

public class CitiesProcessor extends HRJobsProcessorJSON {

	@Override
	protected void processJSON(Context context, IDownloadJob payloadData,	IProgressPublisher progressPublisher, errorInfo error) throws Exception {
		if (error.isAllOk()) {
			switch (payloadData.getJobName()) {
				case "GetCitiesJob": {
					String sCountryKey = payloadData.getParameters().getString("CountryKey");

					JSONArray arrCities = getResponse().getJSONArray("cities");
					HRCity city = new HRCity();
					// The stamp is set once, before the loop, on the single instance that every
					// entry is written through, rather than once per record.
					getSyncContext().setSyncStamp(city);
					// The loop condition checks the error, so the first failed doReplace ends it;
					// entries already replaced stay written.
					for (int countCitt = 0; countCitt < arrCities.length() && error.isAllOk(); countCitt++) {
						JSONObjectExt curJRecord = JSONObjectExt.getCopy(arrCities.getJSONObject(countCitt));
						// Clearing before each fill keeps values from the previous entry out of
						// one whose JSON lacks them.
						city.emptyValues();
						city.fromWebServiceValues(curJRecord);
						city.doReplace(error);
					}

					if (error.isAllOk()) {
						// This runs only when every entry was stored. An empty "cities" array
						// still reaches it, with no rows replaced.
						HRCity.customSyncTable(sCountryKey, getSyncContext(), error);
					}
				}
			}
		}
	}

	/** The travel and expense configurations read the invoice city. */
	@Override
	protected void addManagedModulesCodes(List<String> modulesList) {
		modulesList.addAll(Arrays.asList("EXPENSE", "TRAVEL", "PAYIMP"));
	}
}

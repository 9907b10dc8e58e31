/*
 * Base of the stamp downloads. Subclasses differ only by their class, from which the job name and
 * first target are derived, and by the range they are built with. runJob calls HRwsERMGetStamps
 * for that range and writes the reply as the payload for HRprERMGetStamps.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.ERM.HRprERMGetStamps;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsERMGetStamps;

import java.util.Collections;
import java.util.List;

/**
 * The logged user's stamps of a range from the HR portal, stored in the stamps table by
 * HRprERMGetStamps. Observers get the subclass name (and the stamps table) when they change.
 */
public abstract class HRduERMGetStampsAbs extends HRBaseDownloadUnit {
  /**
   * Key under which the range is stored in the job parameters.
   */
  public static final String RANGE_KEY = "dateRangeKey";
  private final IHRDateRange range;

  protected HRduERMGetStampsAbs(IHRDateRange range) {
    this.range = range;
  }

  @Override
  public List<IDownloadJob> configureJobs(Context context) {
    // For HRduERMGetStampsToday the job is named "HRduERMGetStampsTodayJob" and targets that
    // class's full name, so the today and history downloads produce distinct jobs.
    return Collections.singletonList(createDefaultJobBuilder().ofName(getClass().getSimpleName() + "Job")
        .onTarget(getClass().getName()).onTarget("stamps").withParameter(RANGE_KEY, range).build());
  }

  @Override
  public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progPublisher, errorInfo errorInfo) {
    // No job name is checked here; the call runs for whatever job is passed in, as long as
    // errorInfo holds no error.
    if (errorInfo.isAllOk()) {
      progPublisher.publishProgressInfo(R.string.erm_stamps_data_downloading);
      HRwsERMGetStamps ws = new HRwsERMGetStamps(HRPrefsContext.get().getAppId(), range);
      ws.addRangeParameterInjector();
      writeWsPayload(context, job, ws, errorInfo);
    }
    return job;
  }

  @Override
  public String getProcessorName() {
    return HRprERMGetStamps.class.getName();
  }
}

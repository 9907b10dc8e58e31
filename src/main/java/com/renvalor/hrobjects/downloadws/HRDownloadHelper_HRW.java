package com.renvalor.hrobjects.downloadws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduGetRequestsHRW;

import java.util.Collections;
import java.util.List;

/**
 * The download units of the HR-Workflow data of a range.
 */
public class HRDownloadHelper_HRW {

  /** approver: the requests the user has to decide on rather than the user's own. */
  public List<IDownloadUnit> getAllDownloadUnits(IHRDateRange range, boolean approver, boolean ignoreCache) {
    HRduGetRequestsHRW requests = new HRduGetRequestsHRW(range, approver);
    requests.setIgnoreCache(ignoreCache);
    return Collections.singletonList(requests);
  }
}

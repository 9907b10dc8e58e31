package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

import java.util.List;

/** An HR web service of the logged user over a date range. */
public abstract class HRwsRangeClient extends HRWebServiceClient {
  private final IHRDateRange range;

  protected HRwsRangeClient(String wsName, List<HRWebApplication> webApps, String guid, IHRDateRange range) {
    super(wsName, webApps, guid);
    this.range = range;
  }

  /** The base parameters and the range, pDATEFROM and pDATETO (yyyy-mm-dd). */
  public void addRangeParameterInjector() {
    addParameterInjector();
    addRangeParameters(range);
  }
}

package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HREmpIdentListProtobuf;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;

import java.util.Collections;

/**
 * Reasons the target employees may use in the range: {"reasons":[{company_id, emp_id, reason_id, …}]}.
 * An empty pTARGETS means the whole team of the logged user.
 */
public class HRwsGTLGetReasonsTMW extends HRWebServiceClient {
  private final HRTargetsHRW targets;
  private final IHRDateRange range;

  public HRwsGTLGetReasonsTMW(String guid, HRTargetsHRW targets, IHRDateRange range) {
    super("gtws_fgetreasonstmw", Collections.singletonList(HRWebApplication.GTL), guid);
    this.targets = targets;
    this.range = range;
  }

  /** The base parameters, the targets (pTARGETS) and the range (pDATEFROM, pDATETO). */
  public void addTargetsParameterInjector() {
    addParameterInjector();
    addParameterInjector(HREmpIdentListProtobuf.factoryFromTargets(targets).getParameterInjectorGetReasonsTMW());
    addRangeParameters(range);
  }
}

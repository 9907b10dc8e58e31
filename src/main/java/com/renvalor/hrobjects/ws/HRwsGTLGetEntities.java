package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

import java.util.Collections;

/**
 * GTL data of an employee for a module in a range: gtws_fgetentities gives {"entity_types":[…],
 * "entities":[…], "id_tags":[…]} (rows of the employee's company and of "000000"),
 * gtws_fgetreasonstsh gives {"reasons":[…]} (the employee's).
 */
public class HRwsGTLGetEntities extends HRWebServiceClient {
  private final IHREmpIdent empIdent;
  private final String moduleCode;
  private final IHRDateRange range;

  public HRwsGTLGetEntities(String service, String guid, IHREmpIdent empIdent, String moduleCode, IHRDateRange range) {
    super(service, Collections.singletonList(HRWebApplication.GTL), guid);
    this.empIdent = empIdent;
    this.moduleCode = moduleCode;
    this.range = range;
  }

  /** The base parameters, pCOMPANYID, pEMPID, pMODULE, pDATEFROM and pDATETO. */
  public void addEntitiesParameterInjector() {
    addParameterInjector();
    addParameterInjector(StringParameterInjector.get("pCOMPANYID", empIdent.getCompanyId()));
    addParameterInjector(StringParameterInjector.get("pEMPID", empIdent.getEmpId()));
    addParameterInjector(StringParameterInjector.get("pMODULE", moduleCode));
    addRangeParameters(range);
  }
}

/*
 * Finds the travels a document manager can be linked to by reading the employee's travels and
 * keeping those whose canAttachDocumentManager accepts it.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;

import java.util.ArrayList;
import java.util.List;

/** Lists of HTR business objects. */
public class HTRLister {
  private HTRLister() {}

  /** The travels of the manager's employee that the manager can be linked to. */
  public static List<IHTRDocumentManagerContainer> doListDocumentManagerContainerCandidates(IHTRDocumentManagerBO manager, errorInfo err) {
    List<IHTRDocumentManagerContainer> res = new ArrayList<>();
    // Any other implementation gets an empty list, because the travel lookup needs the concrete
    // company and employee ids.
    if (!(manager instanceof HTRDocumentManager)) return res;
    HTRDocumentManager m = (HTRDocumentManager) manager;
    for (HTRReportTravelContainer travel : HTRReportTravelContainer.doList(m.getCompanyId(), m.getEmpId(), err))
      if (travel.canAttachDocumentManager(m)) res.add(travel);
    return res;
  }
}

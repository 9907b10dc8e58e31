package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.List;

/**
 * Travel or expense reason of a company, selected by selection tag, workflow module and process;
 * an empty contractual treatment means the reason is open to every treatment.
 */
public class HRReasonHTR extends HTRItemDao implements IHRReasonHTR {
  static final Table T = new Table("htr_reasons", 5, 5, "description",
      "company_id", "", "selection_tag", "", "module_id", "", "process_id", "", "reason_id", "", "description", "",
      "contractual_treatment_id", "", "allow_travel_only_expense", false);

  @Override protected Table table() { return T; }

  @Override
  public HrHtrData.HTRReasonIdent getIdent() {
    return HrHtrData.HTRReasonIdent.newBuilder().setCompanyId(str(0)).setSelectionTag(str(1)).setModuleId(str(2))
        .setProcessId(str(3)).setReasonId(str(4)).build();
  }

  /**
   * The reasons of the employee's company for the selection; a non-empty treatments list keeps
   * the reasons of one of them (or of none), reasonId and allowTravelOnlyExpense filter when not null.
   */
  public static List<IHRReasonHTR> doList(IHREmpIdent emp, String selectionTag, IHRRequest.WorkflowModule module,
      String processId, List<HrHtrData.HTRContractualTreatmentIdent> treatments, String reasonId,
      Boolean allowTravelOnlyExpense, errorInfo err) {
    List<IHRReasonHTR> res = new ArrayList<>();
    DbIteratorContainer c = new DbIteratorContainer();
    DbQuery q = c.getStmtIterate();
    StringBuilder sql = new StringBuilder(T.select()).append("where company_id = ? and selection_tag = ? and module_id = ? and process_id = ?");
    q.setParameter(emp.getCompanyId(), 0).setParameter(selectionTag, 1).setParameter(module.getHRcode(), 2).setParameter(processId, 3);
    int p = 4;
    if (reasonId != null) {
      sql.append(" and reason_id = ?");
      q.setParameter(reasonId, p++);
    }
    if (allowTravelOnlyExpense != null) {
      sql.append(" and allow_travel_only_expense = ?");
      q.setParameter(allowTravelOnlyExpense, p);
    }
    c.setQryString(sql.append(" order by description").toString());
    HRReasonHTR r;
    while ((r = (HRReasonHTR) new HRReasonHTR().iterateOnNew(c, err)) != null) {
      if (r.str(6).isEmpty() || treatments.isEmpty()) {
        res.add(r);
        continue;
      }
      for (HrHtrData.HTRContractualTreatmentIdent t : treatments)
        if (t.getContractualTreatmentId().equals(r.str(6))) {
          res.add(r);
          break;
        }
    }
    return res;
  }
}

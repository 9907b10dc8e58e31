package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Budget;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * A teamwork budget request: the request common to the versions stored in gtl_tmw_budget_details
 * (one row per req_number and version).
 */
public class HRRequestTMW_Budget extends HRRequestTMW implements IHRRequestTMW_Budget {
  public HRRequestTMW_Budget() {
    super(HRRequestBudgetDetailTMW.getTableNameSTATIC(), new String[] {"req_number"});
  }

  @Override protected HRRequestTMW_Budget factoryNew() { return new HRRequestTMW_Budget(); }

  @Override public IHRRequest.RequestSource getReqSource() { return IHRRequest.RequestSource.Teamwork_Budget; }

  /** The number of stored versions of the request. */
  @Override
  public int getVersionsCount() {
    DbSelect sel = new DbSelect();
    sel.setSqlString("select count(*) from " + getTableName() + " where req_number = ?");
    sel.setParameter(getReqNumber(), 0);
    return sel.select(new errorInfo()) ? sel.getValue(0, 0) : 0;
  }
}

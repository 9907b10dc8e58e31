package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * A version of a teamwork budget request (table gtl_tmw_budget_details); the web-service row adds
 * version and minute (the budgeted minutes of the version).
 */
public class HRRequestBudgetDetailTMW extends HRRequestTMW {
  public HRRequestBudgetDetailTMW() {
    super(getTableNameSTATIC(), new String[] {"req_number", "version"}, "minute");
  }

  public static String getTableNameSTATIC() { return "gtl_tmw_budget_details"; }

  @Override protected HRRequestBudgetDetailTMW factoryNew() { return new HRRequestBudgetDetailTMW(); }

  /** Deletes the budget versions received from the server whose period meets the range. */
  public static void deleteBudgetDetail(IHRDateRange range, errorInfo err) {
    deleteByRange(getTableNameSTATIC(), range, err);
  }

  @Override public IHRRequest.RequestSource getReqSource() { return IHRRequest.RequestSource.Teamwork_Budget; }
  public int getVersion() { return integer("version"); }
  public int getMinute() { return integer("minute"); }
}

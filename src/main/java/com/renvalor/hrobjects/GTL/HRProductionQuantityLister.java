/*
 * Builds lists by draining a DbIteratorContainer: each loop asks an object for the next row until
 * it returns null, and adds every returned row. The container holds the query and parameters bound
 * on the first call.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.ArrayList;
import java.util.List;

/** Queries on production quantities. */
public final class HRProductionQuantityLister {
  private HRProductionQuantityLister() {}

  /** The quantities of the employee's company that timesheets fill, by description. */
  public static List<HRCompanyProductionQuantity> getProductionQuantitiesTSH(IHREmpIdent empIdent, errorInfo err) {
    List<HRCompanyProductionQuantity> res = new ArrayList<>();
    DbIteratorContainer it = new DbIteratorContainer();
    // Only quantities enabled for timesheets, ordered by description.
    it.setQryString(new HRCompanyProductionQuantity().getSelectString() + "where company_id = ? and enabled_tsh = 1 order by description");
    it.getStmtIterate().setParameter(empIdent.getCompanyId(), 0);
    HRCompanyProductionQuantity proto = new HRCompanyProductionQuantity(), row;
    // One prototype drives the iteration, and each row it returns is a new object added to the
    // list.
    while ((row = (HRCompanyProductionQuantity) proto.iterateOnNew(it, err)) != null)
      res.add(row);
    return res;
  }

  /** The employee's stored quantities in the range, by day and number. */
  public static List<HRProductionQuantityItemData> list(IHREmpIdent empIdent, IHRDateRange range, errorInfo err) {
    List<HRProductionQuantityItemData> res = new ArrayList<>();
    DbIteratorContainer it = new DbIteratorContainer();
    HRProductionQuantityItemData row = new HRProductionQuantityItemData();
    // Each returned row fetches the next; the container is set up only on the first call, so later
    // calls reuse the same employee and range. A range with no rows gives an empty list.
    while ((row = row.iterateTimesheetQuantityEvents(it, empIdent, range, err)) != null)
      res.add(row);
    return res;
  }
}

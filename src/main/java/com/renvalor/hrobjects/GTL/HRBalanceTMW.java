package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.hrinterfaces.GTL.IHRBalanceTMW;

/**
 * A teamwork balance row (table gtl_tmw_balances): minutes of an entity combination (ent_1..ent_6)
 * in a period by adjustment type; month and total are set when rows are summed by month.
 */
public class HRBalanceTMW extends HRColumnsDao implements IHRBalanceTMW {
  private int month;
  private IHRInterval totalMinute;

  public HRBalanceTMW() {
    super(getTableNameSTATIC(), 10, "company_id", "type_id", "start_date", "end_date", "ent_1", "ent_2", "ent_3", "ent_4",
        "ent_5", "ent_6", "minute");
  }

  public static String getTableNameSTATIC() { return "gtl_tmw_balances"; }

  @Override protected HRBalanceTMW factoryNew() { return new HRBalanceTMW(); }

  @Override public int getMonth() { return month; }
  public void setMonth(int month) { this.month = month; }
  @Override public IHRInterval getTotalMinute() { return totalMinute; }
  public void setTotalMinute(IHRInterval totalMinute) { this.totalMinute = totalMinute; }
}

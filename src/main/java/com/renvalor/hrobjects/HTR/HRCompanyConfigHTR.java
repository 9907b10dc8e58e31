package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrobjects.HRTableDao;

/** HTR settings of a company: the window and default month of new expense reports. */
public class HRCompanyConfigHTR extends HRTableDao {
  /** How the month of a new expense report is proposed (stored as the ordinal). */
  public enum DateAutoFillMode { ExpenseReportDateAutoFillNone, ExpenseReportDateAutoFillSystem, ExpenseReportDateAutoFillDayLimit }

  static final Table T = new Table("htr_company_configs", 1, 1, null,
      "company_id", "", "new_expense_report_start_date", HRDate.zero(), "new_expense_report_end_date", HRDate.zero(),
      "new_expense_report_date_auto_fill_mode", 0, "new_expense_report_date_month_day_limit", 0);

  @Override protected Table table() { return T; }

  public void setCompanyId(String companyId) { set(0, companyId); }
  public IHRDate getNewExpenseReportStartDate() { return date(1); }
  public IHRDate getNewExpenseReportEndDate() { return date(2); }

  public DateAutoFillMode getNewExpenseReportDateAutoFillMode() {
    int mode = num(3);
    return mode > 0 && mode < DateAutoFillMode.values().length ? DateAutoFillMode.values()[mode]
        : DateAutoFillMode.ExpenseReportDateAutoFillNone;
  }

  public int getNewExpenseReportDateMonthDayLimit() { return num(4); }
}

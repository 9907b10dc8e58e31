/*
 * Reads a company's teamwork diary settings from a gtl_tmw_company_config row keyed by company_id.
 * The diary duration is a text code mapped by RequestDuration.fromHRcode. The start day is
 * returned as a plain integer, and quantity_mode is an index into QuantityMode. Each
 * section-visibility flag is a bool read of its own column, so a missing column hides nothing and
 * reads false.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.hrinterfaces.GTL.IHRCompanyConfigTMW;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;

/**
 * Teamwork flags of a company (table gtl_tmw_company_config): diary window, quantities and the
 * sections the diary shows. quantity_mode is the QuantityMode index.
 */
public class HRCompanyConfigTMW extends HRColumnsDao implements IHRCompanyConfigTMW {
  /**
   * Key count 1 makes company_id the only key.
   */
  public HRCompanyConfigTMW() {
    super(getTableNameSTATIC(), 1, "company_id", "diary_request_duration", "start_day", "quantity_mode",
        "show_attendance_stamps", "show_justifications_anomalies", "show_other_offices", "show_employee_totals",
        "show_not_assigned_totals", "show_other_absences");
  }

  public static String getTableNameSTATIC() { return "gtl_tmw_company_config"; }

  @Override protected HRCompanyConfigTMW factoryNew() { return new HRCompanyConfigTMW(); }

  public String getCompanyId() { return str("company_id"); }
  /**
   * Passes the trimmed code, or "" when the column is missing.
   */
  public IHRRequestGTL.RequestDuration getDiaryRequestDuration() { return IHRRequestGTL.RequestDuration.fromHRcode(str("diary_request_duration")); }
  /** First day of the week of the diary (1 = Monday ... 7 = Sunday). */
  public int getStartDay() { return integer("start_day"); }

  @Override
  public QuantityMode getQuantityMode() {
    // Code 0, a negative code and a code past the last constant all give None; code 2 selects
    // values()[2] only when at least three constants exist.
    int i = integer("quantity_mode");
    return i > 0 && i < QuantityMode.values().length ? QuantityMode.values()[i] : QuantityMode.None;
  }

  /**
   * A missing show column reads false.
   */
  public boolean getShowAttendanceStamps() { return bool("show_attendance_stamps"); }
  public boolean getShowJustificationsAndAnomalies() { return bool("show_justifications_anomalies"); }
  public boolean getShowOtherOffices() { return bool("show_other_offices"); }
  public boolean getShowEmployeeTotals() { return bool("show_employee_totals"); }
  public boolean getShowNotAssignedTotals() { return bool("show_not_assigned_totals"); }
  public boolean getShowOtherAbsences() { return bool("show_other_absences"); }
}

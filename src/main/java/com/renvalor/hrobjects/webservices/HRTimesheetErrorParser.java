/*
 * Reads one error row of a send reply into an immutable holder that the caller inspects through
 * getters.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.json.JSONObjectExt;

import org.json.JSONException;

/**
 * A row of "errors" of a timesheet or teamwork send reply: company_id, emp_id, item_date (ISO),
 * message, warning and error (0/1).
 */
public class HRTimesheetErrorParser {
  private String companyId, employId, message;
  private IHRDate date;
  private boolean warning, error;

  public static HRTimesheetErrorParser parse(JSONObjectExt o) throws JSONException {
    HRTimesheetErrorParser p = new HRTimesheetErrorParser();
    p.companyId = o.optString("company_id");
    p.employId = o.optString("emp_id");
    // The date is the only field read through a get call, so a problem with it surfaces as the
    // declared JSONException; the text fields read with opt calls give an empty string when
    // missing.
    p.date = o.getHRDate("item_date");
    p.message = o.optString("message");
    // Any nonzero value counts as set, so 2 reads as true and a missing key as false.
    p.warning = o.optInt("warning", 0) != 0;
    p.error = o.optInt("error", 0) != 0;
    return p;
  }

  public String getCompanyId() { return companyId; }
  public String getEmployId() { return employId; }
  public IHRDate Date() { return date; }
  public String ErrorMessage() { return message; }
  public boolean isWarning() { return warning; }
  public boolean isError() { return error; }
}

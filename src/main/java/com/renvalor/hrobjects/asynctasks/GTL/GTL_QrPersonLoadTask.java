/*
 * Finds the managed employee that a scanned QR text names. The constructor normalizes the text.
 * doInBackground matches it against the badge or employee id in user_managed_employees, keeping
 * only rows of the logged user that are valid on the given date, and then loads that employee's
 * person info. onPostExecute reports success only when no error was recorded and the person passes
 * isSbjEmpAllOk; every other outcome goes to the error callback.
 */
package com.renvalor.hrobjects.asynctasks.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.GTL.HRUserManagedEmployeesGTL;
import com.renvalor.hrobjects.asynctasks.HRAsyncTask;

/**
 * Finds, among the employees the logged user manages at the given time, the one a QR code names:
 * the code is the employee's badge number or employee id (leading zeros ignored).
 */
public class GTL_QrPersonLoadTask extends HRAsyncTask<Void, HRPersonInfo> {

  public interface Callback {
    void onGTLQrPersonLoadSuccess(IHRPersonInfo personInfo);

    void onGTLQrPersonLoadError(errorInfo errorInfo);
  }

  private final String qr;
  private final IHRDateTime dateTime;
  private final errorInfo err = new errorInfo();
  private Callback callback;

  public GTL_QrPersonLoadTask(String qr, IHRDateTime dateTime) {
    // Trims, upper-cases and drops leading zeros, the same normalization the query applies to
    // badge and emp_id. For example " 00ab12 " becomes "AB12", and "000" becomes empty, which
    // doInBackground treats as no match.
    this.qr = qr == null ? "" : qr.trim().toUpperCase().replaceFirst("^0+", "");
    this.dateTime = dateTime;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  protected HRPersonInfo doInBackground(Void... params) {
    if (qr.isEmpty()) return null;
    DbQuery q = DbSelector.get().createQuery();
    // An end_date of 0 means no end, so a row matches when start_date <= date and, for a set end,
    // date <= end_date. Parameters 0 to 4 are the user, the date twice and the code twice.
    q.setSqlString("select company_id, emp_id from user_managed_employees where user_id = ? and start_date <= ?"
        + " and (end_date = 0 or end_date >= ?) and (upper(ltrim(trim(badge), '0')) = ? or upper(ltrim(trim(emp_id), '0')) = ?)"
        + " order by company_id, emp_id");
    q.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 0).setParameter(dateTime.getDate(), 1)
        .setParameter(dateTime.getDate(), 2).setParameter(qr, 3).setParameter(qr, 4);
    if (!q.open(err)) return null;
    // Only the first row is read, so if several employees match, the lowest company_id and then
    // emp_id wins.
    HREmpIdent emp = q.ReadNext(err) == DbQuery.QueryStatus.Ready ? new HREmpIdent(q.getValue(0, ""), q.getValue(1, "")) : null;
    q.close(err);
    return emp == null ? null : HRUserManagedEmployeesGTL.getPersonInfo(emp, err);
  }

  @Override
  protected void onPostExecute(HRPersonInfo person) {
    super.onPostExecute(person);
    if (callback == null) return;
    if (err.isAllOk() && HRPersonInfo.isSbjEmpAllOk(person, true)) {
      callback.onGTLQrPersonLoadSuccess(person);
    } else {
      // Reached with no error for an empty code, no matching row, or a person failing the check; a
      // message is added so the callback never gets an empty errorInfo.
      if (err.isAllOk()) err.addError(new errorItem("No managed employee for QR code " + qr));
      callback.onGTLQrPersonLoadError(err);
    }
  }
}

/*
 * Runs HRTimesheet.SaveData in doInBackground on the first timesheet passed to execute.
 * onPostExecute then hands either the same timesheet or the recorded errors to the callback.
 */
package com.renvalor.hrobjects.asynctasks.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.GTL.HRTimesheet;
import com.renvalor.hrobjects.asynctasks.HRAsyncTask;

/** Saves a timesheet in the local database (HRTimesheet.SaveData). */
public class GTL_TimesheetSaveTask extends HRAsyncTask<HRTimesheet, errorInfo> {

  public interface TimesheetSaverCallback {
    void onTimesheetSaveSuccess(HRTimesheet timesheet);

    void onTimesheetSaveError(errorInfo errorInfo);
  }

  private TimesheetSaverCallback callback;
  /**
   * Kept so onPostExecute can return the timesheet that was saved.
   */
  private HRTimesheet timesheet;

  public void setTimesheetSaverCallback(TimesheetSaverCallback callback) {
    this.callback = callback;
  }

  @Override
  protected errorInfo doInBackground(HRTimesheet... timesheets) {
    errorInfo err = new errorInfo();
    // Only the first argument is used; execute must be given at least one timesheet.
    timesheet = timesheets[0];
    timesheet.SaveData(err);
    return err;
  }

  @Override
  protected void onPostExecute(errorInfo err) {
    super.onPostExecute(err);
    if (callback == null) return;
    if (err.isAllOk()) callback.onTimesheetSaveSuccess(timesheet);
    else callback.onTimesheetSaveError(err);
  }
}

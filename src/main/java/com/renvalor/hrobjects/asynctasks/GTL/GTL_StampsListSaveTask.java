/*
 * Stores a list of stamps in one database transaction. doInBackground begins the transaction,
 * replaces the stamps in order, then commits if every write succeeded or rolls back otherwise. The
 * listener gets the same list back together with the outcome.
 */
package com.renvalor.hrobjects.asynctasks.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.asynctasks.HRAsyncTask;

import java.util.List;

/** Stores a list of new stamps, all or none, among the stamps to send. */
public class GTL_StampsListSaveTask extends HRAsyncTask<Void, errorInfo> {

  public interface OnDBStampsListSaveListener {
    void onDBSaveStampsListResponse(List<HRStampData> stampDataList, errorInfo info);
  }

  private final List<HRStampData> stamps;
  private OnDBStampsListSaveListener listener;

  public GTL_StampsListSaveTask(List<HRStampData> stamps) {
    this.stamps = stamps;
  }

  public void setStampSaveListener(OnDBStampsListSaveListener listener) {
    this.listener = listener;
  }

  @Override
  protected errorInfo doInBackground(Void... params) {
    errorInfo err = new errorInfo();
    DbSelector.get().beginTransaction(err);
    // If the transaction cannot begin, nothing is written and no rollback is attempted.
    if (!err.isAllOk()) return err;
    for (HRStampData stamp : stamps) {
      // Stops at the first failure; err is checked too, so a replace that returns true but records
      // an error also ends the loop.
      if (!stamp.doReplace(err) || !err.isAllOk()) break;
    }
    if (err.isAllOk()) DbSelector.get().commit(err);
    else DbSelector.get().rollBack(new errorInfo());
    return err;
  }

  @Override
  protected void onPostExecute(errorInfo err) {
    super.onPostExecute(err);
    if (listener != null) listener.onDBSaveStampsListResponse(stamps, err);
  }
}

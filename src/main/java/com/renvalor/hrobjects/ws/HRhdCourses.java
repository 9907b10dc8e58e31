/*
 * Downloads the logged user's course session parts and replaces the local copy: the web service
 * call comes first, then storing the parts and syncing their table inside one transaction that is
 * committed only when every step succeeded. Progress messages go to the publisher when one is set.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.courses.HRCourseSessionPart;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Courses (COURSES) handler: brings the course sessions of the logged user from the HR portal.
 */
public class HRhdCourses {
  private IProgressPublisher progressPublisher;

  public void setProgressPublisher(IProgressPublisher progressPublisher) {
    this.progressPublisher = progressPublisher;
  }

  /**
   * Replaces the stored session parts of the user with those of the server, in one transaction;
   * includeClosed also brings the sessions already done.
   */
  public void doAllCourseSessions(boolean includeClosed, errorInfo err) {
    // Returns without publishing or calling when an earlier step already failed.
    if (!err.isAllOk()) return;
    publish(R.string.courses_sessions_downloading);
    HRwsERMGetCourseSessions ws = new HRwsERMGetCourseSessions(HRPrefsContext.get().getAppId());
    ws.addParameterInjector(includeClosed);
    ws.execute(err);
    // A failed call returns before the transaction opens, so the stored parts stay as they were.
    if (!err.isAllOk()) return;
    publish(R.string.courses_sessions_processing);
    int userId = HRAppBasket.get().getLoggedUser().getUserId();
    DbSyncContext syncx = new DbSyncContext();
    syncx.create("HR", err);
    DbSelector.get().beginTransaction(err);
    // A failure creating the sync context or opening the transaction returns here, before any row
    // is written.
    if (!err.isAllOk()) return;
    try {
      HRCourseSessionPart.storeAll(userId, ((ZWebServiceResponseJSON) ws.getResponseObject()).getPayload().getJSONArray("parts"), syncx, err);
      // The table is registered with the user id after storeAll, and syncTables runs only when
      // storing succeeded.
      syncx.getSyncManager().addSyncTable(HRCourseSessionPart.getTableNameSTATIC(), userId);
      if (err.isAllOk()) syncx.getSyncManager().syncTables(err, false);
    } catch (Exception e) {
      err.addError(e);
    }
    // The rollback gets its own errorInfo, so a failure while rolling back does not add to the
    // errors already in err.
    if (err.isAllOk()) DbSelector.get().commit(err);
    else DbSelector.get().rollBack(new errorInfo());
  }

  /**
   * The publisher is optional; without one, progress is skipped.
   */
  private void publish(int messageRes) {
    if (progressPublisher != null) progressPublisher.publishProgressInfo(messageRes);
  }
}

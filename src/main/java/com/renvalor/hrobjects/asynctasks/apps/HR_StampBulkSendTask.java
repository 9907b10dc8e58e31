/*
 * Queues the send of the site user's pending stamps. Attendance stamps go through
 * HRWS_ERM_SendStamps and production stamps through HRWS_GTL_SendStamps. Both steps share one
 * errorInfo, so a failure in the attendance step skips the production step. Errors are only
 * logged, and the callback runs only when both steps end without error.
 */
package com.renvalor.hrobjects.asynctasks.apps;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.asynctasks.HRAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SendStamps;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendStamps;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Queues the send of the site user's stored stamps (attendance and production), one queue task per
 * stamp type with pending stamps and none already queued. The queue service sends them.
 */
public class HR_StampBulkSendTask extends HRAsyncTask<Void, errorInfo> {

  public interface Callback {
    void onTaskEnqueued();
  }

  private Callback callback;

  public void RegisterCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  protected errorInfo doInBackground(Void... params) {
    errorInfo err = new errorInfo();
    queue(IHRStamp.StampType.Attendance, new HRWS_ERM_SendStamps(), err);
    queue(IHRStamp.StampType.Production, new HRWS_GTL_SendStamps(), err);
    return err;
  }

  private static void queue(IHRStamp.StampType type, HRWebServiceMobileQueueAble ws, errorInfo err) {
    // Skips the type when an earlier step failed, when no stamps are pending for the site
    // username, or when a task of the same web service class is already queued. The second isAllOk
    // catches an error recorded by the two lookups.
    if (!err.isAllOk() || !HRStampData.hasPendingRecords(type, ZPrefsContext.get().getSiteUsername(), err)
        || HRQueueTask.isTaskQueuedByType(ws.getClass().getSimpleName(), err) || !err.isAllOk())
      return;
    ws.PrepareCall(err);
    ws.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, true, true, err);
  }

  @Override
  protected void onPostExecute(errorInfo err) {
    super.onPostExecute(err);
    // A failure is only logged, so the caller hears nothing unless the enqueue succeeded.
    if (!err.isAllOk()) Logger.Log("HR_StampBulkSendTask", err);
    else if (callback != null) callback.onTaskEnqueued();
  }
}

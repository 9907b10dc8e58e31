/*
 * Helper for sending records to a web service through a queue. It collects object ids, queues the
 * send as an IHRQueueTask, then loads the task's parameters and executes the call. It tracks the
 * web-service error info, how many records were serialized, and whether pending records mean
 * another run is needed.
 */
package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.zinterfaces.IZTask;

public interface IHRQueuableSendHelper {
	void addObjectId(String objectId);
	void ExecuteWebserviceMobile(errorInfo errInfo);
	void LoadWebserviceParameters(IHRQueueTask task, errorInfo errInfo);
	String getDescription(Context context);
	void putWebServiceErrorInfo(errorInfo errInfo);
	/**
	 * This is the most detailed of the three queueing overloads: the caller forces the task
	 * priority and a delay in seconds, and chooses whether the message is shown as important and
	 * whether an end notification appears.
	 */
	IHRQueueTask QueueWebserviceTask(IZTask.TaskPriority forcedPriority, long forcedDelaySec, boolean isTaskImportantMessageToShow, boolean showEndNotification, errorInfo errInfo);
	boolean hasMorePendingRecords();
	IHRQueueTask QueueWebserviceTask(boolean showEndNotification, errorInfo errInfo);
	boolean needRunAgain();
	boolean hasWebServiceErrors();
	void RunAgain();
	int getSerializedRecordsCount();
	boolean hasNotify();
	errorInfo getWebServiceErrorInfo();
	IHRQueueTask QueueWebserviceTask(errorInfo errInfo);
	void setSyncx(DbSyncContext dbSyncCtx);
}

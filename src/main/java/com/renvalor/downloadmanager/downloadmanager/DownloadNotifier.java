/*
 * Sends download-manager outcomes as local broadcasts on one shared action and logs each one at
 * debug level. Job notifications add an item carrying a result code to the caller's errorInfo and
 * send the job name, targets, info and code. Unit notifications build their own errorInfo and send
 * the unit name, result code and, for some outcomes, the processor class name and processed
 * targets. Job and unit events can be told apart by whether JOB_RESULT or UNIT_RESULT is present.
 */
package com.renvalor.downloadmanager.downloadmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobsProcessor;

import java.util.List;

public class DownloadNotifier
{
  public static final String JOB_INFO = "jobInfo";
  public static final String JOB_TARGETS = "jobTargets";
  public static final String JOB_RESULT = "jobResult";
  public static final String JOB_NAME = "jobName";

  public static final String UNIT_INFO = "unitInfo";
  public static final String UNIT_PROCESSOR_NAME = "processorName";
  public static final String UNIT_PROCESSED_TARGETS = "unitTargets";
  public static final String UNIT_NAME = "unitName";
  public static final String UNIT_RESULT = "unitResult";

  private static final String JOB_NOTIFIER = "JOB NOTIFIER";
  /**
   * Every notification uses this action string, so a receiver must register with exactly this
   * value, character for character.
   */
  public static final String DOWNLOAD_MANAGER_NOTIFICATION_ACTION = "com.renvalor.donwloadmanager.NOTIFICATION";
  private static DownloadNotifier instance;

  /**
   * The instance is created when the class loads, so get() never returns null and needs no
   * locking.
   */
  static
  {
    instance = new DownloadNotifier();
  }

  /**
   * Job result codes are 0–40 and unit codes are 100–140, so the two groups never overlap.
   */
  public static final int JOB_NOT_DOWNLOADED_CODE = 10;
  public static final int JOB_DOWNLOAD_ERROR_CODE = 20;
  public static final int JOB_NOT_PROCESSED_CODE = 30;
  public static final int JOB_PROCESS_ERROR_CODE = 40;
  public static final int JOB_PROCESS_OK_CODE = 0;

  public static final int UNIT_NOTHING_PROCESSED = 110;
  public static final int UNIT_EVERYTHING_PROCESSED = 100;
  public static final int UNIT_IMPOSSIBLE_PROCESSING = 120;
  public static final int UNIT_NO_JOB_TO_PROCESS = 130;
  public static final int UNIT_NOTHING_TO_PROCESS = 140;

  private static final String UNIT_NOTIFIER = "UNIT NOTIFIER";

  public static DownloadNotifier get()
  {
    return instance;
  }

  public void notifyNotDownloaded(Context context, IDownloadJob job, errorInfo infos)
  {
    errorItem notDownloadedItem = new errorItem();
    notDownloadedItem.setNativeErrorMessage("Not downloaded");
    notDownloadedItem.setErrorNumber(JOB_NOT_DOWNLOADED_CODE);
    // The warning is added to the caller's errorInfo, which the caller still holds after the call,
    // before the intent is built, so the broadcast includes it.
    infos.addWarning(notDownloadedItem);

    Intent intent = createJobNotifierIntent(JOB_NOT_DOWNLOADED_CODE, job, infos);
    Logger.LogDebug(JOB_NOTIFIER, "%1$s : %2$s", job.getJobName(), infos.toString(context));
    // LocalBroadcastManager delivers only to receivers registered in this app's process.
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public void notifyDownloadError(Context context, IDownloadJob job, errorInfo infos)
  {
    errorItem downloadedItem = new errorItem();
    downloadedItem.setNativeErrorMessage("Download error");
    downloadedItem.setErrorNumber(JOB_DOWNLOAD_ERROR_CODE);
    // Unlike "not downloaded", a download failure is recorded as an error, not a warning.
    infos.addError(downloadedItem);

    Intent intent = createJobNotifierIntent(JOB_DOWNLOAD_ERROR_CODE, job, infos);
    Logger.LogDebug(JOB_NOTIFIER, "%1$s : %2$s", job.getJobName(), infos.toString(context));
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public void notifyNotProcessed(Context context, IDownloadJob job, errorInfo infos)
  {
    errorItem processedOkItem = new errorItem();
    processedOkItem.setNativeErrorMessage("Not processed");
    processedOkItem.setErrorNumber(JOB_NOT_PROCESSED_CODE);
    // A job that was downloaded but not processed is recorded at info level only.
    infos.addInfo(processedOkItem);

    Intent intent = createJobNotifierIntent(JOB_NOT_PROCESSED_CODE, job, infos);
    Logger.LogDebug(JOB_NOTIFIER, "%1$s : %2$s", job.getJobName(), infos.toString(context));
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public void notifyProcessingError(Context context, IDownloadJob job, errorInfo infos)
  {
    errorItem notProcessedItem = new errorItem();
    notProcessedItem.setNativeErrorMessage("Processing error");
    notProcessedItem.setErrorNumber(JOB_PROCESS_ERROR_CODE);
    // A processing failure is recorded as a warning, not an error.
    infos.addWarning(notProcessedItem);

    Intent intent = createJobNotifierIntent(JOB_PROCESS_ERROR_CODE, job, infos);
    Logger.LogDebug(JOB_NOTIFIER, "%1$s : %2$s", job.getJobName(), infos.toString(context));
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public void notifyProcessOkAndDataChanged(Context context, IDownloadJob job, errorInfo infos)
  {
    errorItem processingErrorItem = new errorItem();
    processingErrorItem.setNativeErrorMessage("Data changed");
    // Code 0 marks success; the item is added at info level so the broadcast still carries a
    // readable message.
    processingErrorItem.setErrorNumber(JOB_PROCESS_OK_CODE);
    infos.addInfo(processingErrorItem);

    Intent intent = createJobNotifierIntent(JOB_PROCESS_OK_CODE, job, infos);
    Logger.LogDebug(JOB_NOTIFIER, "%1$s : %2$s", job.getJobName(), infos.toString(context));
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public void notifyNothingProcessed(Context context, String description, IJobsProcessor processor)
  {
    // Unit notifications build a new errorInfo, so they never change state that the caller holds.
    errorInfo infos = new errorInfo();
    errorItem processedOkItem = new errorItem();
    processedOkItem.setNativeErrorMessage("Nothing processed");
    processedOkItem.setErrorNumber(UNIT_NOTHING_PROCESSED);
    infos.addInfo(processedOkItem);

    // The processor is identified by its runtime class name, so anonymous or nested classes show
    // their generated names.
    Intent intent = new Intent(DOWNLOAD_MANAGER_NOTIFICATION_ACTION)
        .putExtra(UNIT_RESULT, UNIT_NOTHING_PROCESSED)
        .putExtra(UNIT_INFO, infos)
        .putExtra(UNIT_PROCESSOR_NAME, processor.getClass().getName())
        .putExtra(UNIT_NAME, description);
    Logger.LogDebug(UNIT_NOTIFIER, "%1$s : %2$s", description, infos.toString(context));
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public void notifyImpossibleProcessing(Context context, String description)
  {
    errorInfo infos = new errorInfo();
    errorItem processedOkItem = new errorItem();
    processedOkItem.setNativeErrorMessage("Impossible processing");
    processedOkItem.setErrorNumber(UNIT_IMPOSSIBLE_PROCESSING);
    infos.addInfo(processedOkItem);

    // This outcome and "nothing to process" send no processor name, so receivers must handle a
    // missing UNIT_PROCESSOR_NAME extra.
    Intent intent = new Intent(DOWNLOAD_MANAGER_NOTIFICATION_ACTION)
        .putExtra(UNIT_RESULT, UNIT_IMPOSSIBLE_PROCESSING)
        .putExtra(UNIT_INFO, infos)
        .putExtra(UNIT_NAME, description);
    Logger.LogDebug(UNIT_NOTIFIER, "%1$s : %2$s", description, infos.toString(context));
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public void notifyNothingToProcess(Context context, String description)
  {
    errorInfo infos = new errorInfo();
    errorItem processedOkItem = new errorItem();
    processedOkItem.setNativeErrorMessage("Nothing to process");
    processedOkItem.setErrorNumber(UNIT_NOTHING_TO_PROCESS);
    infos.addInfo(processedOkItem);

    Intent intent = new Intent(DOWNLOAD_MANAGER_NOTIFICATION_ACTION)
        .putExtra(UNIT_RESULT, UNIT_NOTHING_TO_PROCESS)
        .putExtra(UNIT_INFO, infos)
        .putExtra(UNIT_NAME, description);
    Logger.LogDebug(UNIT_NOTIFIER, "%1$s : %2$s", description, infos.toString(context));
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public void notifyNoJobToProcess(Context context, IDownloadUnit unit, String description)
  {
    errorInfo infos = new errorInfo();
    errorItem processedOkItem = new errorItem();
    processedOkItem.setNativeErrorMessage("No job to process");
    processedOkItem.setErrorNumber(UNIT_NO_JOB_TO_PROCESS);
    infos.addInfo(processedOkItem);

    // UNIT_NAME is taken from the unit's tag here; the description argument appears only in the
    // log line.
    Intent intent = new Intent(DOWNLOAD_MANAGER_NOTIFICATION_ACTION)
        .putExtra(UNIT_RESULT, UNIT_NO_JOB_TO_PROCESS)
        .putExtra(UNIT_INFO, infos)
        .putExtra(UNIT_NAME, unit.getTag());
    Logger.LogDebug(UNIT_NOTIFIER, "%1$s : %2$s", description, infos.toString(context));
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public void notifyEverythingProcessed(Context context, String description, IJobsProcessor processor, List<String> processed_targets)
  {
    errorInfo infos = new errorInfo();
    errorItem processedOkItem = new errorItem();
    processedOkItem.setNativeErrorMessage("Everything processed");
    processedOkItem.setErrorNumber(UNIT_EVERYTHING_PROCESSED);
    infos.addInfo(processedOkItem);

    // The processed targets are sent as a String array, and an empty list gives an empty array.
    Intent intent = new Intent(DOWNLOAD_MANAGER_NOTIFICATION_ACTION)
        .putExtra(UNIT_RESULT, UNIT_EVERYTHING_PROCESSED)
        .putExtra(UNIT_INFO, infos)
        .putExtra(UNIT_PROCESSOR_NAME, processor.getClass().getName())
        .putExtra(UNIT_PROCESSED_TARGETS, processed_targets.toArray(new String[0]))
        .putExtra(UNIT_NAME, description);
    Logger.LogDebug(UNIT_NOTIFIER, "%1$s : %2$s", description, infos.toString(context));
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * The job's targets are converted to a String array for the extra. Callers add their result item
   * to infos before calling this, so the item is included in the intent.
   */
  private static Intent createJobNotifierIntent(int resultCode, IDownloadJob job, errorInfo infos)
  {
    return new Intent(DOWNLOAD_MANAGER_NOTIFICATION_ACTION)
        .putExtra(JOB_NAME, job.getJobName())
        .putExtra(JOB_TARGETS, job.getTargets().toArray(new String[0]))
        .putExtra(JOB_INFO, infos)
        .putExtra(JOB_RESULT, resultCode);
  }
}

package com.renvalor.downloadmanager.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.commonobjects.services.PublisherJobIntentService;
import com.renvalor.downloadmanager.R;
import com.renvalor.downloadmanagerinterfaces.downloadmanager.IProcessDataWork;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobsProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * background job to process data from the downloaded content.
 * </p>
 */
public class ProcessDataService extends PublisherJobIntentService {

    private static final String LOG_TAG = ProcessDataService.class.getSimpleName();

    /**
     * JobIntentService expects the same job id for every enqueue of this service class.
     */
    private static final int JOB_ID = 1011;

    private static int counter = 0;


    public static final String RESULT_ACTION = ProcessDataService.class.getName()+".RESULT";


    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ProcessDataService.class, JOB_ID, work);
    }

    /**
     * The intent content is never read. Each run drains the processor queue held by
     * DownloadManager.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        counter++;
        Log.d(getClass().getSimpleName(),"Number of processors to dequeue = "+DownloadManager.get().getEnqueuedProcessorsCount());

        DownloadNotifier notifier=DownloadNotifier.get();
        // for each enqueued data processor
        while (DownloadManager.get().hasEnqueuedProcessors()){
            // The work is only peeked, so it stays queued while it is processed and is removed
            // only after all notifications.
            IProcessDataWork wrk=DownloadManager.get().peekNextProcessor();
            // set publisher tag
            String unitTag=wrk.getUnitTag();
            updatePublisherTag(unitTag);
            // Stays null on every path except a processor that finishes with an all-ok global
            // result and returns a next unit.
            IDownloadUnit nextJob=null;
            IJobsProcessor proc=null;
            // check if current work needs processing
            boolean isOk=wrk.needProcessor(this);
            // Every branch falls through to removeProcessor. Without it, the loop would peek the
            // same work again.
            if (isOk) {
                // get processor for the work
                proc = wrk.hasProcessor() ? ProcessorsFactory.createProcessor(wrk.getProcessorClassName()) : null;
                // Null when the work has no processor class or the factory returns null. Both
                // cases report impossible processing.
                if (proc!=null){
                    // list of targets whose jobs have been processed
                    List<String> targets = new ArrayList<>();
                    // get list of download jobs to be processed
                    List<IDownloadJob> processables = wrk.getDownloadJobs();
                    // init to keep global result
                    errorInfo globalResult = new errorInfo();
                    // signal start of job list processing
                    proc.onPreProcessJobs(this, globalResult);
                    // for each job in job list
                    for (IDownloadJob dj : processables) {
                        // get specific error info
                        errorInfo ei = new errorInfo();
                        // signal start of specific job processing
                        proc.onPreProcessJob(this, dj, ei);
                        // if should process data
                        if (dj.shouldProcessData(this)) {
                            // process job
                            proc.processJob(this, dj, this, ei);
                            // When the processor asks for observers on error, a failed job is
                            // handled like a success: the cache is updated and its targets are
                            // collected. Its error still goes into globalResult, so no next unit
                            // is chained. Example: one ok job and one failed job give targets from
                            // both and notifyEverythingProcessed, but nextJob stays null.
                            if (ei.isAllOk() || proc.notifyObserversOnError()) {
                                // update job cache
                                dj.updateCache();
                                // notify success
                                notifier.notifyProcessOkAndDataChanged(this, dj, ei);
                                // add target
                                targets.addAll(dj.getTargets());
                            } else {
                                // notify error
                                notifier.notifyProcessingError(this, dj, ei);
                            }

                        } else {
                            // signal not to process data
                            proc.onNoProcessData(this, dj, globalResult);
                            // notify not processed
                            notifier.notifyNotProcessed(this, dj, ei);
                        }
                        // signal end of job processing
                        proc.onPostProcessJob(this, dj, ei);
                        // update global result
                        globalResult.add(ei);
                    }
                    // signal end of job list processing
                    proc.onPostProcessJobs(this, globalResult);
                    // get next unit to process if needed
                    nextJob = globalResult.isAllOk() ? proc.getNextDownloadUnit() : null;
                    // if there is nothing to enqueue for next step
                    if (nextJob==null) {
                        // if there are elaborated targets
                        if (targets.size() > 0) {
                            // notify elaboration end
                            notifier.notifyEverythingProcessed(this, unitTag, proc, targets);
                            // notify observer of target value changed
                            ObservableManager.get().notifyObservers(targets);
                        }else{
                            // notify no target to elaborate
                            notifier.notifyNothingProcessed(this, unitTag, proc);
                        }
                    }
                } else {
                    // nothing done
                    notifier.notifyImpossibleProcessing(this, unitTag);
                }
            }else{
                // nothing done
                notifier.notifyNothingToProcess(this, unitTag);
            }
            // work is done, dequeue
            DownloadManager.get().removeProcessor(wrk);
            // chain unit
            if (nextJob!=null) {
                Logger.LogDebug(LOG_TAG, "%1$s processor %2$s chain next download unit %3$s.", wrk.getUnitTag(), wrk.getProcessorClassName(), nextJob.getClass().getName());
                // The current work was removed just above, so it no longer counts as queued when
                // the chained unit is added. Chained units always go in at LOW priority.
                DownloadManager.get().addUnit(nextJob, DownloadUnitsQueue.PRIORITY_LOW);
                // RESULT_ACTION is broadcast only when a unit is chained.
                Intent result = new Intent(RESULT_ACTION);
                LocalBroadcastManager.getInstance(this).sendBroadcast(result);
            }
        }
        Log.d(getClass().getSimpleName(),"TERMINATED");
        counter--;

    }

    @Override
    protected String getStartNotificationMessage(Context context) {
        return context.getString(R.string.please_wait);
    }

    @Override
    protected String getNotificationTitle(Context context) {
        return context.getString(R.string.download_data);
    }

    @DrawableRes
    @Override
    protected int getNotificationSmallIconRes() {
        return android.R.drawable.stat_sys_download;
    }

    @Override
    protected void rescheduleWork() {
        // An empty Intent is enough because onHandleWork takes its work from DownloadManager.
        ProcessDataService.enqueueWork(this,new Intent());
    }

}

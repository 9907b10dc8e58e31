/*
 * Schedules and runs download units and hands their results to data processing. Callers add a unit
 * with a priority to the units queue, and one worker task then drains that queue in its order. For
 * each unit the worker runs its work, asks it for jobs, and downloads each job unless its cache is
 * valid, notifying about cached, failed or empty jobs. All jobs of a unit then form one processor
 * work item in the processor queue, and ProcessDataService is woken to handle it. The remaining
 * public methods let other code inspect and remove entries of that processor queue.
 */
package com.renvalor.downloadmanager.downloadmanager;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanagerinterfaces.downloadmanager.IProcessDataWork;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the queued download units one at a time, most urgent first, on its own worker thread. The
 * jobs of each unit go to the processor queue, which ProcessDataService drains on its own thread.
 * Outcomes are broadcast through DownloadNotifier; every unit ends with one UNIT_RESULT broadcast.
 * The progress that units publish while downloading is logged under their tag.
 */
public class DownloadManager implements IProgressPublisher {
  private static final String LOG_TAG = DownloadManager.class.getSimpleName();
  /**
   * Created eagerly when the class loads; get always returns this one instance.
   */
  private static final DownloadManager instance = new DownloadManager();

  private final DownloadUnitsQueue units = new DownloadUnitsQueue();
  private final ProcessDataQueue processors = new ProcessDataQueue();
  /**
   * A single thread runs the units one after another, and as a daemon it does not keep the process
   * alive.
   */
  private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, LOG_TAG);
    t.setDaemon(true);
    return t;
  });
  /**
   * Written by calling threads and read on the worker, hence volatile; it holds the context of the
   * most recent addUnit call.
   */
  private volatile Context context;
  /**
   * The tag of the unit now running, read by the progress methods; null between units.
   */
  private volatile String currentUnitTag;

  public static DownloadManager get() {
    return instance;
  }

  public void addDownloadUnit(Context context, IDownloadUnit unit) {
    addUnit(context, unit, DownloadUnitsQueue.PRIORITY_LOW);
  }

  public void addDownloadUnitHighPriority(Context context, IDownloadUnit unit) {
    addUnit(context, unit, DownloadUnitsQueue.PRIORITY_HIGH);
  }

  /** For units a screen is waiting for: they run before every other queued unit. */
  public void addDownloadUnitUIPriority(Context context, IDownloadUnit unit) {
    addUnit(context, unit, DownloadUnitsQueue.PRIORITY_REALTIME);
  }

  /** Lowers the units queued with UI priority, e.g. when their screen is left or reopened. */
  public void pullDownUIPriorityUnits(Context context) {
    units.pulldown();
  }

  private void addUnit(Context context, IDownloadUnit unit, @DownloadUnitsQueue.DownloadQueuePriority int priority) {
    Context app = context.getApplicationContext();
    // The application context is kept so the worker does not hold a screen's context, with the
    // given context as fallback when there is none.
    this.context = app != null ? app : context;
    addUnit(unit, priority);
  }

  void addUnit(IDownloadUnit unit, @DownloadUnitsQueue.DownloadQueuePriority int priority) {
    // A drain task is submitted only when enqueue returns true; a task that finds the queue
    // already empty just ends.
    if (units.enqueue(unit, priority)) {
      worker.execute(this::runQueuedUnits);
    }
  }

  private void runQueuedUnits() {
    IDownloadUnit unit;
    // Each loop reads the queue again, so units added while one runs, even with higher priority,
    // are seen in the next turn.
    while ((unit = units.peek()) != null) {
      // Removed before it runs, so a request for the same unit made meanwhile runs again later.
      units.remove(unit);
      try {
        runUnit(context, unit);
      } catch (RuntimeException e) {
        Logger.Log(e);
        // Even when a unit throws, it still gets the no-job notification, so its result is always
        // reported.
        DownloadNotifier.get().notifyNoJobToProcess(context, unit, unit.getTag());
      } finally {
        currentUnitTag = null;
      }
    }
  }

  private void runUnit(Context ctx, IDownloadUnit unit) {
    DownloadNotifier notifier = DownloadNotifier.get();
    String tag = unit.getTag();
    currentUnitTag = tag;
    errorInfo unitInfo = new errorInfo();
    unit.do_work(ctx, unitInfo);
    // Jobs are asked for only when do_work reported no error.
    List<IDownloadJob> jobs = unitInfo.isAllOk() ? unit.configureJobs(ctx) : null;
    if (jobs == null || jobs.isEmpty()) {
      if (!unitInfo.isAllOk()) {
        Logger.LogWarning(LOG_TAG, "%1$s unit failed: %2$s", tag, unitInfo.toString(ctx));
      }
      notifier.notifyNoJobToProcess(ctx, unit, tag);
      return;
    }
    List<IDownloadJob> done = new ArrayList<>();
    for (IDownloadJob job : jobs) {
      errorInfo ei = new errorInfo();
      // A cached job is reported as not downloaded but still goes into the list for the processor.
      if (job.isCacheValid()) {
        notifier.notifyNotDownloaded(ctx, job, ei);
      } else {
        // Requirements are set right before runJob, so each job is prepared only when it will
        // really be downloaded.
        unit.setRequirements(job);
        try {
          IDownloadJob ran = unit.runJob(ctx, job, this, ei);
          if (ran != null) {
            // runJob may return a different job object; the returned one replaces the original for
            // notifying and processing, and null keeps the original.
            job = ran;
          }
        } catch (RuntimeException e) {
          Logger.Log(e);
          ei.addError(e);
        }
        if (!ei.isAllOk()) {
          notifier.notifyDownloadError(ctx, job, ei);
        } else if (!job.shouldProcessData(ctx)) {
          notifier.notifyNotDownloaded(ctx, job, ei);
        }
      }
      // Every job, failed or cached too, is passed on, so the processor sees the whole set of jobs
      // of the unit.
      done.add(job);
    }
    processors.enqueue(new ProcessDataWork(tag, unit.getProcessorName(), done));
    // The empty intent only wakes the service, which takes the work from the processor queue.
    ProcessDataService.enqueueWork(ctx, new Intent());
  }

  public boolean hasEnqueuedProcessors() {
    return processors.hasEnqueuedWorks();
  }

  public int getEnqueuedProcessorsCount() {
    return processors.count();
  }

  public IProcessDataWork peekNextProcessor() {
    return processors.peek();
  }

  public boolean removeProcessor(IProcessDataWork work) {
    return processors.remove(work);
  }

  public boolean hasEnqueuedProcessorByTag(String unitTag) {
    return processors.hasEnqueuedWorkByTag(unitTag);
  }

  @Override
  public void publishProgressInfo(int messageRes) {
    Logger.LogDebug(LOG_TAG, "%1$s: %2$s", currentUnitTag, context.getString(messageRes));
  }

  @Override
  public void publishProgressInfo(int messageRes, int percent) {
    Logger.LogDebug(LOG_TAG, "%1$s: %2$s %3$d%%", currentUnitTag, context.getString(messageRes), percent);
  }

  /**
   * Groups the jobs of one unit with the class name of its processor; the list is the one built in
   * runUnit.
   */
  private static class ProcessDataWork implements IProcessDataWork {
    private final String unitTag;
    private final String processorClassName;
    private final List<IDownloadJob> jobs;

    ProcessDataWork(String unitTag, String processorClassName, List<IDownloadJob> jobs) {
      this.unitTag = unitTag;
      this.processorClassName = processorClassName;
      this.jobs = jobs;
    }

    @Override
    public String getUnitTag() {
      return unitTag;
    }

    @Override
    public boolean hasProcessor() {
      return !StringUtilities.isEmpty(processorClassName);
    }

    @Override
    public String getProcessorClassName() {
      return processorClassName;
    }

    @Override
    public boolean needProcessor(Context context) {
      // True as soon as one job has data to process; an empty list gives false.
      for (IDownloadJob job : jobs) {
        if (job.shouldProcessData(context)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public List<IDownloadJob> getDownloadJobs() {
      return jobs;
    }
  }
}

package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobsProcessor;
import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IAppModel;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the HR processors: stores the jobs of a unit in the "HR" database through one sync
 * context. Unless the processor manages its own transaction (isTransactionManaged), all the jobs
 * are written in one transaction, committed only when every job went well. After a good run the
 * registered sync tables are purged of stale rows and the managed modules are re-evaluated, their
 * configuration loaded again.
 */
public abstract class HRBaseJobsProcessor implements IJobsProcessor {
  private DbSyncContext syncContext;
  private boolean inTransaction;

  protected abstract void internalProcessJobs(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception;

  protected DbSyncContext getSyncContext() {
    return syncContext;
  }

  /** True when the processor manages its own transactions, so the base opens none. */
  protected boolean isTransactionManaged() {
    return false;
  }

  /** Adds the codes of the modules whose configuration these jobs bring. */
  protected void addManagedModulesCodes(List<String> modulesList) {
  }

  @Override
  public void onPreProcessJobs(Context context, errorInfo error) {
    DbSyncContext sc = new DbSyncContext();
    sc.create("HR", error);
    if (error.isAllOk()) {
      syncContext = sc;
      if (!isTransactionManaged()) {
        DbSelector.get().beginTransaction(error);
        inTransaction = error.isAllOk();
      }
    }
  }

  @Override
  public void onPreProcessJob(Context context, IDownloadJob job, errorInfo error) {
  }

  @Override
  public void processJob(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo error) {
    if (syncContext == null) {
      error.addError("No database sync context for " + job.getJobName());
      return;
    }
    try {
      internalProcessJobs(context, job, progressPublisher, error);
    } catch (Exception e) {
      Logger.Log(e);
      error.addError(e);
    }
  }

  @Override
  public void onNoProcessData(Context context, IDownloadJob job, errorInfo error) {
  }

  @Override
  public void onPostProcessJob(Context context, IDownloadJob job, errorInfo error) {
  }

  @Override
  public void onPostProcessJobs(Context context, errorInfo error) {
    if (syncContext != null && error.isAllOk()) {
      syncContext.getSyncManager().syncTables(error, false);
    }
    if (inTransaction) {
      inTransaction = false;
      if (error.isAllOk()) {
        DbSelector.get().commit(error);
      } else {
        DbSelector.get().rollBack(error);
      }
    }
    if (error.isAllOk()) {
      invalidateManagedModules();
    }
  }

  private void invalidateManagedModules() {
    List<String> codes = new ArrayList<>();
    addManagedModulesCodes(codes);
    IAppModel model = codes.isEmpty() ? null : AppConfiguration.getModel();
    IApp app = model != null ? model.getCurrentApp() : null;
    if (app != null) {
      for (IModule module : app.getAppModules()) {
        if (codes.contains(module.getModuleCode())) {
          module.invalidateStatus();
          // the tables of its configuration are stored now: the module reads it again
          if (module.isEnabled())
            module.loadUserConfig();
        }
      }
    }
  }

  @Override
  public boolean notifyObserversOnError() {
    return false;
  }

  @Override
  public IDownloadUnit getNextDownloadUnit() {
    return null;
  }
}

package com.renvalor.hrobjects.downloadws.processors;

import java.util.List;

/**
 * Base of the processors of the startup downloads of modules.
 */
public abstract class StartupDownloadJobBaseProcessor extends HRBaseJobsProcessor {

  @Override
  protected abstract void addManagedModulesCodes(List<String> modulesList);
}

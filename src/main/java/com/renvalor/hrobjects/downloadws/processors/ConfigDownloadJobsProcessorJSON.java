package com.renvalor.hrobjects.downloadws.processors;

import java.util.List;

/**
 * Base of the JSON processors of module configurations.
 */
public abstract class ConfigDownloadJobsProcessorJSON extends HRJobsProcessorJSON {

  @Override
  protected abstract void addManagedModulesCodes(List<String> managedModules);
}

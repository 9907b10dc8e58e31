package com.renvalor.hrobjects.appmodel.relations;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.R;

/**
 * The modules of a choice: any one of them is enough, if it is enabled and the configuration of a
 * module that has one is loaded.
 */
public class ModelModuleConfigEvaluationRelationsMap<K extends IModule, V> extends ModelRelationsMap<K, V> {

  @Override
  protected boolean anyIsEnough() {
    return true;
  }

  @Override
  protected boolean checkEnabledEntity(K module, errorInfo errors) {
    if (!module.hasConfig() || module.getModuleConfig() != null)
      return true;

    if (errors != null)
      errors.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.appmodel_module_config_not_loaded, module.getModuleCode()));
    return false;
  }
}

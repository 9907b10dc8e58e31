package com.renvalor.hrobjects.appmodel.relations;

import com.renvalor.hrinterfaces.appmodel.IFeatureModule;
import com.renvalor.hrinterfaces.appmodel.IModule;

/**
 * The modules a feature applies to: any enabled one is enough.
 */
public class ModelModuleFeatureRelationsMap extends ModelRelationsMap<IModule, IFeatureModule> {

  @Override
  protected boolean anyIsEnough() {
    return true;
  }
}

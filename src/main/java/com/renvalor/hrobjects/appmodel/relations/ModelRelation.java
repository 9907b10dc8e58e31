package com.renvalor.hrobjects.appmodel.relations;

import com.renvalor.hrinterfaces.appmodel.IChoiceFeature;
import com.renvalor.hrinterfaces.appmodel.IChoiceModule;
import com.renvalor.hrinterfaces.appmodel.IFeatureLicense;
import com.renvalor.hrinterfaces.appmodel.IFeatureModule;
import com.renvalor.hrinterfaces.appmodel.IFeatureWebApp;
import com.renvalor.hrinterfaces.appmodel.IModuleLicense;
import com.renvalor.hrinterfaces.appmodel.IModuleModule;
import com.renvalor.hrinterfaces.appmodel.IModuleWebApp;

/**
 * A link between two entities of the model. The links carry no data of their own: what a link
 * requires is decided by the ModelRelationsMap that holds it.
 */
public class ModelRelation implements IChoiceFeature, IChoiceModule, IFeatureLicense, IFeatureModule,
    IFeatureWebApp, IModuleLicense, IModuleModule, IModuleWebApp {
}

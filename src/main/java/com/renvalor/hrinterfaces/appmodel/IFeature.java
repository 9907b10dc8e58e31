package com.renvalor.hrinterfaces.appmodel;

/**
 * An optional capability of the app, enabled by its modules, web apps and licences.
 */
public interface IFeature extends IModelEntity, IContextDependentEntity {

  String getFeatureCode();

  String getFeatureDescription();

  void addModule(IModule module, IFeatureModule featureModule);

  void addWebApp(IWebApp webApp, IFeatureWebApp featureWebApp);

  void addLicense(ILicense license, IFeatureLicense featureLicense);
}

package com.renvalor.hrinterfaces.appmodel;

/**
 * Link of the app model from a feature to one of its modules.
 */
public interface IFeatureModule {
}

package com.renvalor.hrinterfaces.appmodel;

/**
 * Link of the app model from a module to a child module it needs.
 */
public interface IModuleModule {
}

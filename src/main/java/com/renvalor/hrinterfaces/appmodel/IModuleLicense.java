package com.renvalor.hrinterfaces.appmodel;

/**
 * Link of the app model from a module to a licence it needs.
 */
public interface IModuleLicense {
}

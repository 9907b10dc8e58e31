package com.renvalor.hrinterfaces.appmodel;

/**
 * Link of the app model from a feature to a licence it needs.
 */
public interface IFeatureLicense {
}

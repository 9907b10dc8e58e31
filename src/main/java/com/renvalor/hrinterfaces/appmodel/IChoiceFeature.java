package com.renvalor.hrinterfaces.appmodel;

/**
 * Link of the app model from a choice to one of its features.
 */
public interface IChoiceFeature {
}

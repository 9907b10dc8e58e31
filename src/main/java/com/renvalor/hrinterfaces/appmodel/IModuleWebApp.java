package com.renvalor.hrinterfaces.appmodel;

/**
 * Link of the app model from a module to a web app that can deliver it.
 */
public interface IModuleWebApp {
}

package com.renvalor.zinterfaces.webservices;

import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;

/**
 * A web-service call that takes its request parameters from injectors.
 */
public interface IParameterInjectable {
  IParameterInjectable addParameterInjector(IParameterInjector injector);
}

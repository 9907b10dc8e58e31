package com.renvalor.zinterfaces.parametersinjectors;

import java.util.Map;

/**
 * Puts one or more named request parameters into the parameters of a web-service call.
 */
public interface IParameterInjector {
  void injectParameters(Map<String, String> parameters);
}

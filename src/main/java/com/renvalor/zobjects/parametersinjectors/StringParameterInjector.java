/*
 * Adds a single tag and value pair to a call's parameter map; get builds one in a single step.
 */
package com.renvalor.zobjects.parametersinjectors;

import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;

import java.util.Map;

/**
 * One named text parameter; a null value is sent as an empty text.
 */
public class StringParameterInjector implements IParameterInjector {
  private String paramTag;
  private String param;

  public static StringParameterInjector get(String tag, String value) {
    return new StringParameterInjector().setParamTag(tag).setParam(value);
  }

  public StringParameterInjector setParamTag(String paramTag) {
    this.paramTag = paramTag;
    return this;
  }

  public StringParameterInjector setParam(String param) {
    this.param = param;
    return this;
  }

  @Override
  public void injectParameters(Map<String, String> parameters) {
    // put replaces any earlier value under the same tag, so of two injectors with one tag, the one
    // added later wins.
    parameters.put(paramTag, param != null ? param : "");
  }
}

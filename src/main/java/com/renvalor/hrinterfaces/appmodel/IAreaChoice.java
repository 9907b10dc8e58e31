package com.renvalor.hrinterfaces.appmodel;

/**
 * A choice as placed in an area.
 */
public interface IAreaChoice {

  String getChoiceCode();

  int getDefaultOrder();

  boolean isDefaultAreaChoice();
}

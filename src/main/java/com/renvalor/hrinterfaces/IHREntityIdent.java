package com.renvalor.hrinterfaces;

/**
 * The code and description of the entity chosen for one level of a tuple; empty when none is.
 */
public interface IHREntityIdent {
  String getCode();

  void setCode(String code);

  String getDescription();

  void setDescription(String description);

  boolean isEmpty();
}

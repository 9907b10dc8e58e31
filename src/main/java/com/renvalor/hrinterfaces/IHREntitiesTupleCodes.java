package com.renvalor.hrinterfaces;

import java.util.List;

/**
 * Something that holds one entity code per configured entity level.
 */
public interface IHREntitiesTupleCodes {
  /** The codes in level order; empty strings for levels without an entity. */
  List<String> getCodes();
}

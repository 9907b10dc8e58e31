package com.renvalor.commoninterfaces.adapters;

/** An item of a list that can be filtered by text. */
public interface IFilterable {
  /** The text the list filter is matched against. */
  String getFilterTarget();
}

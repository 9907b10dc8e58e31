package com.renvalor.commoninterfaces.adapters;

/** An entry of an identity list (e.g. of a spinner): the identity of an item and its title. */
public interface IIdentityItem {
  String getIdentity();

  String getTitle();
}

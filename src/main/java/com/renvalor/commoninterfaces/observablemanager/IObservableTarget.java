package com.renvalor.commoninterfaces.observablemanager;

import java.util.Collection;

/**
 * Source of change notifications: observers subscribe to target names (table names, download-unit
 * class names, ...) and are told which of them changed.
 */
public interface IObservableTarget {
  void addObserver(IObserver observer, Collection<String> targets);

  void removeObserver(IObserver observer);
}

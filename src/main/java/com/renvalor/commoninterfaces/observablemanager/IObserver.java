package com.renvalor.commoninterfaces.observablemanager;

import java.util.List;

public interface IObserver {
  /** Called on the main thread with the changed targets this observer subscribed to. */
  void update(IObservableTarget target, List<String> changedTargets);
}

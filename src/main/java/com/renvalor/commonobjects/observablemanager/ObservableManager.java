package com.renvalor.commonobjects.observablemanager;

import android.os.Handler;
import android.os.Looper;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commoninterfaces.observablemanager.IObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Process-wide observable: notifyObservers may be called from any thread, observers are updated on
 * the main thread. Observers are held weakly.
 */
public class ObservableManager implements IObservableTarget {
  private static final ObservableManager instance = new ObservableManager();
  private final Map<IObserver, Set<String>> observers = new WeakHashMap<>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private ObservableManager() {
  }

  public static ObservableManager get() {
    return instance;
  }

  /** Subscribes the observer to the targets, in addition to those it already has. */
  @Override
  public synchronized void addObserver(IObserver observer, Collection<String> targets) {
    Set<String> set = observers.get(observer);
    if (set == null) {
      set = new HashSet<>();
      observers.put(observer, set);
    }
    set.addAll(targets);
  }

  @Override
  public synchronized void removeObserver(IObserver observer) {
    observers.remove(observer);
  }

  /** Tells every observer which of its targets are among the changed ones. */
  public synchronized void notifyObservers(List<String> changedTargets) {
    for (Map.Entry<IObserver, Set<String>> entry : observers.entrySet()) {
      final List<String> matched = new ArrayList<>();
      for (String target : changedTargets) {
        if (entry.getValue().contains(target) && !matched.contains(target)) {
          matched.add(target);
        }
      }
      if (!matched.isEmpty()) {
        final IObserver observer = entry.getKey();
        mainHandler.post(() -> {
          synchronized (ObservableManager.this) {
            if (!observers.containsKey(observer)) {
              return;
            }
          }
          observer.update(this, matched);
        });
      }
    }
  }
}

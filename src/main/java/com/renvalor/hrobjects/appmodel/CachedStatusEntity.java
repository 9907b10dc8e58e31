package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IModelEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A model entity whose evaluated status is kept until invalidated, which also invalidates its parents. */
abstract class CachedStatusEntity {
  // 0 = not evaluated, 1 = enabled, -1 = not enabled
  protected int status = 0;
  protected final List<IModelEntity> parents = new ArrayList<>();

  // raised by each invalidation, so that an evaluation that began before it stores no stale status
  private int generation = 0;
  private final Object statusLock = new Object();

  public void invalidateStatus() {
    synchronized (statusLock) {
      generation++;
      status = 0;
    }
    for (IModelEntity parent : parents)
      parent.invalidateStatus();
  }

  /** The kept status, else the evaluated one, kept unless an invalidation came meanwhile (other threads). */
  protected int cachedStatus(BooleanSupplier evaluate) {
    int gen;
    synchronized (statusLock) {
      if (status != 0)
        return status;
      gen = generation;
    }
    int evaluated = evaluate.getAsBoolean() ? 1 : -1;
    synchronized (statusLock) {
      if (gen == generation)
        status = evaluated;
    }
    return evaluated;
  }

  public void addParent(IModelEntity parent) {
    parents.add(parent);
  }

  public int getStatus() {
    return status;
  }

  public void restoreStatus(int status) {
    this.status = status;
  }
}

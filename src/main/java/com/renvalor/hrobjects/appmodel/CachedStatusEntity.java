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

  private final Object statusLock = new Object();

  public void invalidateStatus() {
    // waits for an evaluation under way (other thread), so that it cannot store a stale status
    synchronized (statusLock) {
      status = 0;
    }
    for (IModelEntity parent : parents)
      parent.invalidateStatus();
  }

  /** The kept status, else the evaluated one, kept until invalidated. */
  protected int cachedStatus(BooleanSupplier evaluate) {
    synchronized (statusLock) {
      if (status == 0)
        status = evaluate.getAsBoolean() ? 1 : -1;
      return status;
    }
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

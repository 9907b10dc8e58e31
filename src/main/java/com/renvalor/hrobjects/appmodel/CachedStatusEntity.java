package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IModelEntity;

import java.util.ArrayList;
import java.util.List;

/** A model entity whose evaluated status is kept until invalidated, which also invalidates its parents. */
abstract class CachedStatusEntity {
  // 0 = not evaluated, 1 = enabled, -1 = not enabled
  protected int status = 0;
  protected final List<IModelEntity> parents = new ArrayList<>();

  public void invalidateStatus() {
    status = 0;
    for (IModelEntity parent : parents)
      parent.invalidateStatus();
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

package com.renvalor.hrinterfaces.appmodel;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * An entity of the app model whose enabled state is computed once and cached in a status:
 * 0 = not evaluated, 1 = enabled, -1 = not enabled. Invalidating an entity invalidates its parents,
 * the entities that depend on it.
 */
public interface IModelEntity {

  String getCode();

  String getEntityDescription();

  boolean isEnabled();

  /**
   * Evaluates again in the current device and build context, adding the reasons of a failure to errors.
   */
  boolean isEnabledFullDiscover(errorInfo errors);

  boolean isEnabledFullDiscover(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo errors);

  int getStatus();

  void restoreStatus(int status);

  void invalidateStatus();

  void addParent(IModelEntity parent);
}

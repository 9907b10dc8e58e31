package com.renvalor.hrobjects.appmodel.relations;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrobjects.R;

import java.util.LinkedHashMap;

/**
 * The entities a parent depends on, with their links. Here every one of them must be enabled;
 * subclasses that accept any one of them return true from anyIsEnough.
 */
public class ModelRelationsMap<K extends IModelEntity, V> extends LinkedHashMap<K, V> {

  protected boolean anyIsEnough() {
    return false;
  }

  /**
   * A further condition on an enabled entity; errors may be null.
   */
  protected boolean checkEnabledEntity(K entity, errorInfo errors) {
    return true;
  }

  public boolean checkRelationsAgainstParent(IModelEntity parent) {
    for (K entity : keySet()) {
      boolean ok = entity.isEnabled() && checkEnabledEntity(entity, null);
      if (ok == anyIsEnough())
        return ok;
    }
    return !anyIsEnough() || isEmpty();
  }

  /**
   * Evaluates every related entity again; for each one that fails, its reasons and a line naming
   * the parent are added to errors.
   */
  public boolean checkRelationsAgainstParentFullDiscover(IModelEntity parent, String label, IDeviceContext dc, IBuildContext bc, errorInfo errors) {
    boolean ret = true;
    errorInfo failures = new errorInfo();
    for (K entity : keySet()) {
      errorInfo err = new errorInfo();
      if (entity.isEnabledFullDiscover(dc, bc, err) && checkEnabledEntity(entity, err)) {
        if (anyIsEnough())
          return true;
      } else {
        failures.add(err);
        failures.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.appmodel_required_entity_not_enabled,
            parent.getEntityDescription(), parent.getCode(), label, entity.getCode()));
        ret = false;
      }
    }
    errors.add(failures);
    return ret || isEmpty();
  }
}

package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.GTL.IHREntity;

/** Owner of an entities tuple (e.g. a production stamp): it stores the entity codes. */
public interface IHREntitiesTupleContainer {
  String onEntityGet(IHREntity.EntityType type);

  void onEntitySet(IHREntity.EntityType type, String value);

  IHREmpIdent getEmpIdent();

  IHRDateRange getEntitiesDateRange();
}

/*
 * Ordered group of entity identifiers tied to one module, each read or replaced by its position
 * index. The group round-trips through JSON and can be copied into another container. It also
 * tracks favourites membership and a lock for each entity type. Callers list candidate entities
 * for a row, filtered by keyword, check that all mandatory entries are set, and then validate,
 * with problems reported through an errorInfo argument.
 */
package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commoninterfaces.json.JSONSerializable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.List;

public interface IHREntitiesTuple extends IHREntitiesTupleCodes, JSONSerializable, JSONDeserializable {

	IHREntitiesTuple getCopy(IHREntitiesTupleContainer entitiesTupleContainer);

	IModule getModule();

	/**
	 * The keyword narrows the candidates for the row at rowIndex, and any failure is written to
	 * errInfo.
	 */
	List<IHREntityIdent> getEntitiesListByIndex(Context context, int rowIndex, String keyword, errorInfo errInfo);

	IHREntity.EntityType getEntityTypeByIndex(int index);

	IHREntityIdent getEntityIdentByIndex(int index);

	void setEntityByIndex(int entityIndex, IHREntityIdent newEntity);

	List<IHREntityIdent> getIdents();

	boolean isInFavourites();

	boolean addToFavourites(String appId);

	boolean removeFromFavourites();

	boolean isEntityLocked(IHREntity.EntityType entityType);

	boolean switchEntityLock(IHREntity.EntityType entityType);

	boolean areAllMandatorySet();

	boolean validate(errorInfo errInfo);
}

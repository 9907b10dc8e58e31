/*
 * Keeps an ordered tuple of entity identifiers, one slot per entity in the subclass's
 * HREntitiesMgr, and reports every change to a container through onEntitySet. Subclasses supply
 * the manager, the initialization, the mandatory rules, decoding and per-slot checks. The
 * constructor calls initialize() only after assigning its own fields; by Java rules, field
 * initializers in the subclass have not run yet at that point. setEntityByIndex enforces locks
 * and, for sets that do not come from the container, re-checks the slot and cascades resets down
 * its child indexes. Locks are a list of entity types toggled by switchEntityLock. The favourites
 * and JSON methods return fixed values.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHREntitiesTupleContainer;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HREntitiesTuple;
import com.renvalor.hrobjects.GTL.HREntityIdent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HREntitiesTupleAbs<T extends IHREntitiesTupleContainer> implements IHREntitiesTuple {

    protected T tupleContainer;
    protected List<IHREntityIdent> idents;
    protected List<IHREntity.EntityType> lockedEntities;
    protected IHRModuleEntitiesProvider moduleConfig;
    protected String section_id;

    protected HREntitiesTupleAbs(T container, IHRModuleEntitiesProvider moduleConfig, String section_id) {
        tupleContainer = container;
        idents = new ArrayList<>();
        lockedEntities = new ArrayList<>();
        this.moduleConfig = moduleConfig;
        this.section_id = section_id;

        // idents starts empty here. setEntityByIndex writes with List.set, which needs an existing
        // slot, so idents must hold one entry per entity before any set.
        initialize();
    }

    public T getTupleContainer() {
        return tupleContainer;
    }

    protected abstract HREntitiesMgr getEntitiesMgr();

    protected abstract void initialize();

    public abstract HREntitiesMgr.EntityMandatoryBehaviour getEntityMandatoryBehaviour(IHREntity.EntityType type);

    protected abstract boolean isEntityMandatory(IHREntity.EntityType type);

    /**
     * For each slot, the container's raw code is written into the current identifier and then
     * decoded. The decoded value is set with force and isContainerSetting both true, so locks and
     * checks are skipped, but the container is still notified through onEntitySet.
     */
    protected void setFromContainer(IHREntitiesTupleContainer container) {
        HREntitiesMgr entitiesMgr = getEntitiesMgr();
        for (int i = 0; i < idents.size(); i++) {
            // Assumes slot i in idents matches entity i in the manager's list.
            IHREntity.EntityType type = entitiesMgr.getEntities().get(i).getType();
            String value = container.onEntityGet(type);
            idents.get(i).setCode(value);
            setEntityByIndex(i, decodeEntity(i), true, true);
        }
    }

    protected abstract HREntityIdent decodeEntity(int index);

    protected abstract boolean checkEntity(int index);

    /**
     * force bypasses the lock on this entity. A null value is stored as the module's empty
     * identifier.
     */
    protected void setEntityByIndex(int index, IHREntityIdent value, boolean force, boolean isContainerSetting) {
        HREntitiesMgr.EntityItem entity = getEntitiesMgr().getEntities().get(index);
        IHREntity.EntityType type = entity.getType();
        boolean locked = isEntityLocked(type);

        // A non-forced set on a locked entity returns without storing anything and without
        // notifying the container.
        if (!force && locked)
            return;

        if (value == null)
            value = HREntityIdent.empty(getModule());

        idents.set(index, value);

        // Values that come from the container skip checkEntity and the child cascade.
        if (!isContainerSetting) {
            if (!checkEntity(index)) {
                value = HREntityIdent.empty(getModule());
                idents.set(index, value);
            }

            //Check children entities
            List<Integer> childrenIndexes = entity.getChildrenIndexes();
            if (childrenIndexes != null) {
                // A child that is reset runs this same method, so its own children are checked too
                // and clearing cascades down the hierarchy. For example, setting slot 0 unforced
                // where child slot 2 is locked and fails its check leaves slot 2 alone and empties
                // slot 0.
                for (Integer childIndex : childrenIndexes) {

                    // If a child no longer fits and it is forced or unlocked, it is reset with
                    // the same force flag. A locked child under a non-forced set keeps its
                    // value, and this entity is emptied instead.
                    if (!checkEntity(childIndex)) {

                        boolean childLocked = isEntityLocked(getEntityTypeByIndex(childIndex));
                        if (force || !childLocked) {
                            setEntityByIndex(childIndex, HREntityIdent.empty(getModule()), force, false);
                        } else {
                            value = HREntityIdent.empty(getModule());
                            idents.set(index, value);
                        }
                    }
                }
            }
        }

        // The container gets the final code, which can be empty after a failed check or a locked
        // child. The parent's notification arrives after the notifications of any children reset
        // above.
        tupleContainer.onEntitySet(type, value.getCode());
    }

    protected void addLockedEntities(IHREntity.EntityType entity) {
        if (!lockedEntities.contains(entity))
            lockedEntities.add(entity);
    }

    //region IHREntitiesTuple

    @Override
    public void setEntityByIndex(int index, IHREntityIdent value) {
        // Public sets are never forced, so an attempt on a locked entity is ignored without any
        // error.
        setEntityByIndex(index, value, false, false);
    }

    @Override
    public boolean areAllMandatorySet() {
        // Stops at the first mandatory slot whose code is "". An empty idents list yields true,
        // and a null list yields false.
        if (idents != null) {
            HREntitiesMgr entitiesMgr = getEntitiesMgr();
            for (int i = 0; i < idents.size(); i++) {
                IHREntity.EntityType type = entitiesMgr.getEntities().get(i).getType();

                if (isEntityMandatory(type))
                    if (idents.get(i).getCode().equals(""))
                        return false;
            }
            return true;
        } else
            return false;
    }

    @Override
    public List<IHREntityIdent> getIdents() {
        return idents;
    }

    @Override
    public IModule getModule() {
        return moduleConfig.getModule();
    }

    @Override
    public IHREntityIdent getEntityIdentByIndex(int index) {
        return idents.get(index);
    }

    @Override
    public IHREntity.EntityType getEntityTypeByIndex(int index) {
        return getEntitiesMgr().getEntityTypeByIndex(index);
    }

    @Override
    public boolean isEntityLocked(IHREntity.EntityType type) {
        if (lockedEntities != null)
            return lockedEntities.contains(type);
        else
            return false;
    }

    @Override
    public boolean switchEntityLock(IHREntity.EntityType type) {
        if (lockedEntities == null)
            return false;

        // remove returns true when the type was locked, which unlocks it. The return value is
        // therefore the new locked state: false after unlocking, true after locking.
        if (lockedEntities.remove(type)) {
            return false;
        } else {
            lockedEntities.add(type);
            return true;
        }
    }

    @Override
    public boolean validate(errorInfo errors) {
        HREntitiesMgr entitiesMgr = getEntitiesMgr();
        boolean valid = true;
        // Unlike areAllMandatorySet, this loop checks every slot and adds one validation error per
        // missing mandatory entity, tagged with that identifier's hashCode.
        for (int i = 0; i < idents.size(); i++) {
            IHREntity.EntityType type = getEntityTypeByIndex(i);

            if (isEntityMandatory(type)) {
                if (idents.get(i).getCode().equals("")) {
                    errorItem item = new errorItem();
                    item.setNativeErrorMessageIdWithParams(R.string.entity_mandatory, entitiesMgr.getEntityCaptionByIndex(i));
                    item.setErrorType(IErrorItem.errorType.Validation);
                    item.setTag(idents.get(i).hashCode());
                    errors.addError(item);
                    valid = false;
                }
            }
        }

        return valid;
    }

    @Override
    public IHREntitiesTuple getCopy(IHREntitiesTupleContainer tupleContainer) {
        // Copies pass through the new tuple's non-forced public setter, so that tuple's locks and
        // checks apply. The same identifier objects are handed over, not duplicates.
        IHREntitiesTuple tuple = new HREntitiesTuple(tupleContainer, getModule());
        for (int i = 0; i < idents.size(); i++) {
            IHREntityIdent item = getEntityIdentByIndex(i);
            tuple.setEntityByIndex(i, item);
        }
        return tuple;
    }

    @Override
    public List<String> getCodes() {
        List<String> c = new ArrayList<>();
        for (IHREntityIdent i : idents) {
            c.add(i.getCode());
        }
        return c;
    }

    // region Favorites
    @Override
    public boolean addToFavourites(String label) {
        // Favourites are not supported at this level: adding and removing both report false, and
        // isInFavourites is always false.
        return false;
    }

    @Override
    public boolean removeFromFavourites() {
        return false;
    }

    @Override
    public boolean isInFavourites() {
        return false;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // toJSON returns null, and fromJSON ignores its input and returns true.
        return null;
    }

    @Override
    public boolean fromJSON(JSONObject parsedJSON) throws JSONException {
        return true;
    }
    //endregion

}

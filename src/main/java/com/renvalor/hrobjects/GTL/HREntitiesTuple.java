/*
 * Keeps one HREntityIdent per level of the entities manager that the module config gives for the
 * container's company and section, and fills them from the container. Every value set is also
 * echoed to any added containers. The manager is fetched again on each call, not cached.
 * Validation, listing, favourites and JSON restore all go through the manager's index-based
 * methods, whose indexes match positions in idents. A tuple without a stamp uses OwnContainer,
 * which keeps codes per type and covers a single day.
 */
package com.renvalor.hrobjects.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRTimesheet;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREntitiesTupleContainer;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HREntitiesTupleAbs;
import com.renvalor.hrobjects.IHRModuleEntitiesProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The entities of a GTL production stamp or timesheet event, configured by the entities manager
 * of the module (AP400/401/405). Values are pushed to the container and to any added one.
 */
public class HREntitiesTuple extends HREntitiesTupleAbs<IHREntitiesTupleContainer> {
  /**
   * Null until the first container is added.
   */
  private List<IHREntitiesTupleContainer> otherContainers;

  public HREntitiesTuple(IHREntitiesTupleContainer container, IModule module) {
    super(container, provider(module), null);
  }

  /** A tuple keeping its own codes, for the logged employee on the date. */
  public HREntitiesTuple(IModule module, IHRDate date) {
    this(new OwnContainer(module, date), module);
  }

  private static IHRModuleEntitiesProvider provider(IModule module) {
    IHRModuleConfig config = module.getModuleConfig();
    if (config instanceof IHRModuleEntitiesProvider) return (IHRModuleEntitiesProvider) config;
    // With this provider getEntitiesMgr returns null, so initialize adds no levels and the
    // null-checking methods answer false or Optional.
    return new IHRModuleEntitiesProvider() {
      @Override public IModule getModule() { return module; }
      @Override public HREntitiesMgr getEntitiesMgr(String companyId, String section) { return null; }
    };
  }

  @Override
  protected HREntitiesMgr getEntitiesMgr() {
    IHREmpIdent emp = tupleContainer.getEmpIdent();
    // A container without an employee passes a null company to the provider.
    return moduleConfig.getEntitiesMgr(emp != null ? emp.getCompanyId() : null, section_id);
  }

  @Override
  protected void initialize() {
    HREntitiesMgr mgr = getEntitiesMgr();
    if (mgr == null) return;
    // One empty ident per level must exist before setFromContainer, because the index-based
    // setters write into these slots.
    for (int i = 0; i < mgr.getEntityCount(); i++) idents.add(HREntityIdent.empty(getModule()));
    setFromContainer(tupleContainer);
  }

  /** Public: the review screens fill a read-only tuple from a stored stamp. */
  @Override
  public void setFromContainer(IHREntitiesTupleContainer container) {
    super.setFromContainer(container);
  }

  @Override
  protected void setEntityByIndex(int index, IHREntityIdent value, boolean force, boolean isContainerSetting) {
    super.setEntityByIndex(index, value, force, isContainerSetting);
    // idents.get(index) is read back after the superclass call, so the extra containers receive
    // what the tuple now holds, which may differ from value.
    if (otherContainers != null)
      for (IHREntitiesTupleContainer c : otherContainers)
        c.onEntitySet(getEntityTypeByIndex(index), idents.get(index).getCode());
  }

  public void addEntityTupleContainer(IHREntitiesTupleContainer container) {
    if (otherContainers == null) otherContainers = new ArrayList<>();
    otherContainers.add(container);
    // The current codes are replayed at once, so a container added late starts in step with the
    // tuple.
    for (int i = 0; i < idents.size(); i++) container.onEntitySet(getEntityTypeByIndex(i), idents.get(i).getCode());
  }

  public void addEntityTupleContainers(List<? extends IHREntitiesTupleContainer> containers) {
    for (IHREntitiesTupleContainer c : containers) addEntityTupleContainer(c);
  }

  @Override
  public HREntitiesMgr.EntityMandatoryBehaviour getEntityMandatoryBehaviour(IHREntity.EntityType type) {
    return isEntityMandatory(type) ? HREntitiesMgr.EntityMandatoryBehaviour.Mandatory : HREntitiesMgr.EntityMandatoryBehaviour.Optional;
  }

  @Override
  protected boolean isEntityMandatory(IHREntity.EntityType type) {
    HREntitiesMgr mgr = getEntitiesMgr();
    int index = mgr == null ? -1 : mgr.getEntityIndexByType(type);
    // When there is no manager or the type is not a level, the entity counts as optional; the
    // short-circuit avoids calling a null manager.
    return index >= 0 && mgr.isEntityMandatoryByIndex(index);
  }

  @Override
  protected HREntityIdent decodeEntity(int index) {
    // A throwaway errorInfo is used, so a failed lookup yields the code with an empty description.
    return getEntitiesMgr().decodeEntityByIndex(index, idents.get(index).getCode(), new errorInfo());
  }

  /** Empty, or a known entity that (when the level checks validity) is valid on the tuple's dates. */
  @Override
  protected boolean checkEntity(int index) {
    String code = idents.get(index).getCode();
    // An empty level counts as valid here, whether the level is mandatory or not.
    if (code.isEmpty()) return true;
    HREntitiesMgr mgr = getEntitiesMgr();
    HREntity e = mgr.findEntityByIndex(index, code, new errorInfo());
    if (e == null) return false;
    IHRDateRange range = tupleContainer.getEntitiesDateRange();
    // Unlike the overlap filter used for listing, this needs the entity to cover the whole range.
    // An entity on days 1 to 90 passes for range 70 to 80 and fails for 85 to 95.
    return !mgr.isEntityCheckValidityByIndex(index) || range == null
        || (!e.getStartDate().after(range.getStartDate()) && !e.getEndDate().before(range.getEndDate()));
  }

  @Override
  public List<IHREntityIdent> getEntitiesListByIndex(Context context, int rowIndex, String keyword, errorInfo err) {
    HREntitiesMgr mgr = getEntitiesMgr();
    IHREntity.EntityType type = getEntityTypeByIndex(rowIndex);
    return mgr.doListEntitiesByIndex(context, this, rowIndex, keyword, tupleContainer.getEmpIdent(),
        mgr.isEntityCheckValidityByIndex(rowIndex) ? tupleContainer.getEntitiesDateRange() : null,
        IHRTimesheet.EntityViewFormat.Desc, null, true, getEntityMandatoryBehaviour(type), err);
  }

  //region locks

  /** Null when no entity is locked. */
  public List<IHREntity.EntityType> getLockedEntities() {
    // When not empty, the live lock list is returned.
    return lockedEntities.isEmpty() ? null : lockedEntities;
  }

  public void setLockedEntities(List<IHREntity.EntityType> locked) {
    lockedEntities.clear();
    // The old locks are replaced; null clears them all.
    if (locked != null) lockedEntities.addAll(locked);
  }

  public void lockAllEntities() {
    for (int i = 0; i < idents.size(); i++) addLockedEntities(getEntityTypeByIndex(i));
  }
  //endregion

  //region favourites

  @Override
  public boolean isInFavourites() {
    HREntitiesMgr mgr = getEntitiesMgr();
    return mgr != null && mgr.findFavourite(getCodes()) != null;
  }

  @Override
  public boolean addToFavourites(String nickname) {
    HREntitiesMgr mgr = getEntitiesMgr();
    // An existing favourite with the same codes makes this return false without writing.
    return mgr != null && !isInFavourites() && mgr.addFavourite(nickname, getCodes(), new errorInfo());
  }

  @Override
  public boolean removeFromFavourites() {
    HREntitiesMgr mgr = getEntitiesMgr();
    HREntitiesMgr.FavouriteItem f = mgr == null ? null : mgr.findFavourite(getCodes());
    return f != null && mgr.removeFavourite(f, new errorInfo());
  }

  /** Sets every entity from the favourite's codes, locks aside. */
  public void setEntitiesFromFavourite(HREntitiesMgr.FavouriteItem favourite) {
    List<String> codes = favourite.getCodes();
    for (int i = 0; i < idents.size(); i++)
      setEntityByIndex(i, getEntitiesMgr().decodeEntityByIndex(i, i < codes.size() ? codes.get(i) : "", new errorInfo()), true, false);
  }
  //endregion

  //region JSON: {"codes":[...], "locked":[entity type codes]}

  @Override
  public JSONObject toJSON() throws JSONException {
    JSONArray locked = new JSONArray();
    for (IHREntity.EntityType t : lockedEntities) locked.put(t.getHRcode());
    // Locked levels are stored by their type's HR code, which fromJSON maps back.
    return new JSONObject().put("codes", new JSONArray(getCodes())).put("locked", locked);
  }

  @Override
  public boolean fromJSON(JSONObject json) throws JSONException {
    JSONArray codes = json.optJSONArray("codes"), locked = json.optJSONArray("locked");
    // Locks are cleared first and added again only after the codes are set.
    lockedEntities.clear();
    // The loop stops at the shorter of the JSON codes and the levels. Extra JSON codes are
    // ignored, and levels past the JSON keep their values.
    for (int i = 0; codes != null && i < codes.length() && i < idents.size(); i++)
      setEntityByIndex(i, getEntitiesMgr().decodeEntityByIndex(i, codes.getString(i), new errorInfo()), true, false);
    for (int i = 0; locked != null && i < locked.length(); i++) {
      IHREntity.EntityType t = IHREntity.EntityType.fromHRcode(locked.getString(i));
      // Type codes that fromHRcode does not know are skipped.
      if (t != null) addLockedEntities(t);
    }
    return true;
  }
  //endregion

  /** Holds the codes of a tuple that belongs to no stamp yet. */
  private static class OwnContainer implements IHREntitiesTupleContainer {
    private final Map<IHREntity.EntityType, String> codes = new EnumMap<>(IHREntity.EntityType.class);
    private final IModule module;
    private final IHRDate date;

    OwnContainer(IModule module, IHRDate date) {
      this.module = module;
      this.date = date;
    }

    /**
     * A type never set reads as "".
     */
    @Override public String onEntityGet(IHREntity.EntityType type) { return codes.containsKey(type) ? codes.get(type) : ""; }
    @Override public void onEntitySet(IHREntity.EntityType type, String value) { codes.put(type, value); }
    @Override public IHREmpIdent getEmpIdent() {
      IHRModuleConfig config = module.getModuleConfig();
      // The employee comes from the module config's current employee; it is null without a config.
      return config != null ? config.getCurrentEmpIdent() : null;
    }
    /**
     * The range is the single day given at construction.
     */
    @Override public IHRDateRange getEntitiesDateRange() { return date.toOneDayRange(); }
  }
}

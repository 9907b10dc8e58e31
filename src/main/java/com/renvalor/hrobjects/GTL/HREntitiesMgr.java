/*
 * Loads the entity levels of one module section for a company, links each level to the levels it
 * restricts, and caches the logged user's favourite code combinations for that section and
 * company. configure or configureForTMW must run first, because load sets the companyId that
 * favourites, entity lookups and listings use. A level's index is its position in entities; every
 * ByIndex method and every favourite code list follows that order. Favourites are read lazily and
 * are dropped whenever the levels are reloaded or a favourite is added or removed. Entity lookups
 * and listings fall back from the company to "000000".
 */
package com.renvalor.hrobjects.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRTimesheet;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The entity levels a module section uses for a company, in their order, and the user's
 * favourite entity combinations of that section.
 */
public class HREntitiesMgr {
  public enum EntityMandatoryBehaviour { Optional, Mandatory }

  public static class EntityItem {
    private final HREntityTypeConfigGTL config;
    /**
     * Filled only by load; it holds indexes into the same manager's entities list.
     */
    private final List<Integer> childrenIndexes = new ArrayList<>();

    EntityItem(HREntityTypeConfigGTL config) { this.config = config; }

    public IHREntity.EntityType getType() { return config.getEntityType(); }
    public HREntityTypeConfigGTL getConfig() { return config; }
    /** Indexes of the levels restricted by this one. */
    public List<Integer> getChildrenIndexes() { return childrenIndexes; }
  }

  /** A saved combination of entity codes, one per level, under a nickname. */
  public static class FavouriteItem {
    private final String nickname;
    private final List<String> codes;

    FavouriteItem(String nickname, List<String> codes) {
      this.nickname = nickname;
      this.codes = codes;
    }

    public String getNickname() { return nickname; }
    public List<String> getCodes() { return codes; }
  }

  private final IModule module;
  private final String section;
  /**
   * Null until configure or configureForTMW has run. After a fallback it holds "000000", not the
   * company asked for.
   */
  private String companyId;
  private final ArrayList<EntityItem> entities = new ArrayList<>();
  /**
   * Null means not loaded yet; getFavourites rebuilds it on the next call.
   */
  private List<FavouriteItem> favourites;

  public HREntitiesMgr(IModule module, String section) {
    this.module = module;
    this.section = section;
  }

  /** Reads the levels of the section for the company, or for "000000" when it has none. */
  public void configure(String companyId, errorInfo err) {
    load(companyId, err);
    // The fallback runs only when the first read had no error and found no usable level. For
    // company "123456" with no rows, levels, favourites and lookups all then use "000000".
    if (err.isAllOk() && entities.isEmpty() && !"000000".equals(companyId))
      load("000000", err);
  }

  /** Reads the levels of the section for the company only (each teamwork company has its own). */
  public void configureForTMW(String companyId, errorInfo err) {
    load(companyId, err);
  }

  private void load(String company, errorInfo err) {
    // companyId, the level list and the favourites are all reset before the query, so a failed
    // read leaves an empty manager for the new company, not stale levels of the old one.
    companyId = company;
    entities.clear();
    invalidateFav();
    DbIteratorContainer it = new DbIteratorContainer();
    it.getStmtIterate().setSqlString(new HREntityTypeConfigGTL().getSelectString() + "where company_id = ? and section_id = ? order by row_order");
    it.getStmtIterate().setParameter(company, 0).setParameter(section, 1);
    HREntityTypeConfigGTL proto = new HREntityTypeConfigGTL(), row;
    while ((row = (HREntityTypeConfigGTL) proto.iterateOnNew(it, err)) != null)
      if (row.getEntityType() != null)
        entities.add(new EntityItem(row));
    // Parents are resolved in a second pass because a parent may come after its child in
    // row_order. A parent type that is null or not loaded gives -1, since no kept item has a null
    // type. With A at row 1 and B at row 2 whose parent is A, entities[0] gets children [1].
    for (int i = 0; i < entities.size(); i++) {
      int parent = getEntityIndexByType(entities.get(i).getConfig().getParentType());
      if (parent >= 0)
        entities.get(parent).childrenIndexes.add(i);
    }
  }

  public IModule getModule() { return module; }
  public String getCompanyId() { return companyId; }
  /**
   * The live list is returned; callers that change it change the manager's levels.
   */
  public ArrayList<EntityItem> getEntities() { return entities; }
  public int getEntityCount() { return entities.size(); }
  public IHREntity.EntityType getEntityTypeByIndex(int index) { return entities.get(index).getType(); }
  public String getEntityCaptionByIndex(int index) { return entities.get(index).getConfig().getDescription(); }
  public boolean isEntityMandatoryByIndex(int index) { return entities.get(index).getConfig().isMandatory(); }
  public boolean isEntityCheckValidityByIndex(int index) { return entities.get(index).getConfig().isCheckValidity(); }
  public boolean isEntityEnableAutoFillByIndex(int index) { return entities.get(index).getConfig().isEnableAutoFill(); }

  /** -1 when the level is not used. */
  public int getEntityIndexByType(IHREntity.EntityType type) {
    // The first level of the type wins.
    for (int i = 0; i < entities.size(); i++)
      if (entities.get(i).getType() == type)
        return i;
    return -1;
  }

  /** Drops the cached favourites, so they are read again. */
  public void invalidateFav() {
    favourites = null;
  }

  public List<FavouriteItem> getFavourites() {
    if (favourites == null) {
      favourites = new ArrayList<>();
      // Read errors go to a throwaway errorInfo, so whatever rows were read stay cached until the
      // next invalidateFav.
      DbIteratorContainer it = new DbIteratorContainer();
      it.getStmtIterate().setSqlString(new HREntityFavourite().getSelectString() + "where user_id = ? and module_code = ? and section_id = ? and company_id = ? order by nickname");
      it.getStmtIterate().setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 0).setParameter(module.getModuleCode(), 1)
          .setParameter(section, 2).setParameter(companyId, 3);
      HREntityFavourite proto = new HREntityFavourite(), row;
      while ((row = (HREntityFavourite) proto.iterateOnNew(it, new errorInfo())) != null)
        favourites.add(new FavouriteItem(row.str("nickname"), Arrays.asList(row.str("entity_codes").split("\\|", -1))));
    }
    return favourites;
  }

  public boolean existsFavouriteNickname(String nickname) {
    for (FavouriteItem f : getFavourites())
      if (f.getNickname().equalsIgnoreCase(nickname.trim()))
        return true;
    return false;
  }

  /** The entity of the level with the code, for the company or else for "000000"; null if none. */
  public HREntity findEntityByIndex(int index, String code, errorInfo err) {
    HREntity e = new HREntity();
    e.setEntityType(getEntityTypeByIndex(index));
    e.setEntityValue(code);
    for (String company : new String[] {companyId, "000000"}) {
      e.setCompanyId(company);
      if (e.getByPrimaryKey(err)) return e;
    }
    return null;
  }

  /** The code with its description; an unknown code keeps an empty description. */
  public HREntityIdent decodeEntityByIndex(int index, String code, errorInfo err) {
    // A null or blank code skips the lookup. A found entity is searched with the trimmed code, but
    // an unknown code is kept as given.
    HREntity e = code == null || code.trim().isEmpty() ? null : findEntityByIndex(index, code.trim(), err);
    return e != null ? e.getHREntityIdent(module) : new HREntityIdent(module.getModuleCode(), code, "");
  }

  /**
   * The entities of a level for the employee's company (and "000000") valid in range (null: any),
   * whose code or description contains filter, at most limit (null: all); an empty ident comes
   * first when addEmpty and the level is optional.
   */
  public ArrayList<IHREntityIdent> doListEntitiesByIndex(Context context, IHREntitiesTuple tuple, int index, String filter,
      IHREmpIdent empIdent, IHRDateRange range, IHRTimesheet.EntityViewFormat format, Integer limit, boolean addEmpty,
      EntityMandatoryBehaviour behaviour, errorInfo err) {
    ArrayList<IHREntityIdent> res = new ArrayList<>();
    if (addEmpty && behaviour != EntityMandatoryBehaviour.Mandatory) res.add(HREntityIdent.empty(module));
    StringBuilder sql = new StringBuilder(new HREntity().getSelectString()).append("where company_id in (?, ?) and entity_type_id = ?");
    // The employee's company is preferred; the manager's companyId is used only when no employee
    // is given.
    List<Object> args = new ArrayList<>(Arrays.asList(empIdent != null ? empIdent.getCompanyId() : companyId, "000000",
        getEntityTypeByIndex(index).getHRcode()));
    if (range != null) {
      // This is an overlap test: the entity must start by the range end and end on or after the
      // range start, with a null or 0 end meaning open. So the end date binds first and the start
      // date second. An entity on days 10 to 20 passes for range 18 to 25.
      sql.append(" and (start_date is null or start_date <= ?) and (end_date is null or end_date = 0 or end_date >= ?)");
      args.add(range.getEndDate());
      args.add(range.getStartDate());
    }
    if (filter != null && !filter.trim().isEmpty()) {
      sql.append(" and (entity_value like ? or description like ?)");
      args.add("%" + filter.trim() + "%");
      args.add("%" + filter.trim() + "%");
    }
    // Rows of one code come together, the higher company_id first. The check on the previous code
    // below keeps only that first row.
    sql.append(" order by entity_value, company_id desc");
    // The limit is applied in SQL before duplicate codes are dropped, and the empty entry comes on
    // top. So limit 10 can return fewer than 10 entities.
    if (limit != null) sql.append(" limit ").append(limit.intValue());
    DbIteratorContainer it = new DbIteratorContainer();
    it.getStmtIterate().setSqlString(sql.toString());
    for (int i = 0; i < args.size(); i++) it.getStmtIterate().setParameter(args.get(i), i);
    HREntity proto = new HREntity(), row;
    String last = null;
    while ((row = (HREntity) proto.iterateOnNew(it, err)) != null) {
      // Skipping on the previous code works only because the query orders by entity_value.
      if (row.getEntityValue().equals(last)) continue;
      last = row.getEntityValue();
      // Code shows "P10", CodeDesc shows "P10 - Pump", and any other format shows the description
      // alone.
      String desc = format == IHRTimesheet.EntityViewFormat.Code ? last
          : format == IHRTimesheet.EntityViewFormat.CodeDesc ? last + " - " + row.getDescription() : row.getDescription();
      res.add(new HREntityIdent(module.getModuleCode(), last, desc));
    }
    return res;
  }

  /** The favourite with exactly these codes, or null. */
  public FavouriteItem findFavourite(List<String> codes) {
    // List.equals needs the same size and order, so codes must hold one entry per level, empty
    // strings included.
    for (FavouriteItem f : getFavourites())
      if (f.getCodes().equals(codes)) return f;
    return null;
  }

  public boolean addFavourite(String nickname, List<String> codes, errorInfo err) {
    HREntityFavourite f = favourite(nickname.trim());
    f.set("entity_codes", String.join("|", codes));
    // The cache is dropped before the write, so the next getFavourites reads the table again
    // whether or not the write succeeds.
    invalidateFav();
    return f.doReplace(err);
  }

  public boolean removeFavourite(FavouriteItem item, errorInfo err) {
    invalidateFav();
    // The row is found by the stored nickname and the manager's current user, module, section and
    // company.
    return favourite(item.getNickname()).doDelete(err);
  }

  private HREntityFavourite favourite(String nickname) {
    HREntityFavourite f = new HREntityFavourite();
    f.set("user_id", HRAppBasket.get().getLoggedUser().getUserId());
    f.set("module_code", module.getModuleCode());
    f.set("section_id", section);
    // The favourite is stored under the company the levels were loaded for.
    f.set("company_id", companyId);
    f.set("nickname", nickname);
    return f;
  }

  /** A favourite row (table gtl_entity_favourites): the codes joined by '|' in level order. */
  static class HREntityFavourite extends HRColumnsDao {
    HREntityFavourite() {
      super("gtl_entity_favourites", 5, "user_id", "module_code", "section_id", "company_id", "nickname", "entity_codes");
    }

    @Override protected HREntityFavourite factoryNew() { return new HREntityFavourite(); }
  }
}

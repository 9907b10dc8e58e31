package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.IHREntitiesTupleCodes;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The entities of a teamwork row: codes from the columns ent_1..ent_6 and descriptions from
 * desc_e0.. (one per level of the company's teamwork entities manager, in level order).
 */
public class HREntitiesTupleTMW implements IHREntitiesTupleCodes {
  private final HREntitiesMgr mgr;
  private final List<HREntityIdent> idents = new ArrayList<>();
  private String companyId;
  private String description = "";

  private HREntitiesTupleTMW(HREntitiesMgr mgr, String companyId) {
    this.mgr = mgr;
    this.companyId = companyId;
  }

  /** The teamwork manager of the company, else the default company's; null without one. */
  private static HREntitiesMgr manager(String companyId, IModule module) {
    HRModuleConfigGTL_TMW config = module.getModuleConfig();
    HREntitiesMgr mgr = config == null ? null : config.getEntitiesManager(companyId);
    return mgr != null || config == null ? mgr : config.getEntitiesManager("000000");
  }

  /**
   * "desc_e0, desc_e1, … from table alias": the description of each level's entity of the row
   * (company's own before "000000" unless ownCompanyOnly; with onlyValid, valid over the row's
   * start_date..end_date). The description rows are matched on the row's own company_id.
   */
  public static String addQueryJoinDescription(String companyId, String table, String alias, IModule module, boolean onlyValid,
      boolean ownCompanyOnly) {
    HREntitiesMgr mgr = manager(companyId, module);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; mgr != null && i < mgr.getEntityCount(); i++) {
      String type = mgr.getEntityTypeByIndex(i).getHRcode();
      sb.append(i > 0 ? ", " : "").append("(select d.description from ").append(HREntity.getTableNameSTATIC()).append(" d where d.company_id in (")
          .append(alias).append(".company_id").append(ownCompanyOnly ? "" : ", '000000'").append(") and d.entity_type_id = '").append(type)
          .append("' and d.entity_value = ").append(alias).append(".ent_").append(type);
      if (onlyValid)
        sb.append(" and d.start_date <= ").append(alias).append(".start_date and (d.end_date = 0 or d.end_date >= ").append(alias).append(".end_date)");
      sb.append(" order by d.company_id = '000000' limit 1) as desc_e").append(i);
    }
    return (sb.length() == 0 ? "'' as desc_none" : sb) + "\nfrom " + table + " " + alias;
  }

  /** "select alias.*, <descriptions> from table alias" (see addQueryJoinDescription). */
  public static StringBuilder getQueryString(String companyId, String table, String alias, IModule module, boolean onlyValid) {
    return new StringBuilder("select ").append(alias).append(".*, ")
        .append(addQueryJoinDescription(companyId, table, alias, module, onlyValid, false));
  }

  /** The tuple of the current row, for the row's company. */
  public static HREntitiesTupleTMW getTupleFromQuery(String alias, DbQuery q) {
    String company = q.getValue("company_id", "000000");
    return read(new HREntitiesTupleTMW(manager(company, AppConfiguration.getModel().getModule("TMWAPP")), company), q);
  }

  /** The tuple of the current row for the request's company; an empty main entity takes the request's. */
  public static HREntitiesTupleTMW getTupleFromQueryAndRequest(String alias, DbQuery q, IHRRequestTMW request) {
    HREntitiesTupleTMW t = read(new HREntitiesTupleTMW(manager(request.getCompanyId(),
        AppConfiguration.getModel().getModule("TMWAPP")), request.getCompanyId()), q);
    int main = t.mgr == null ? -1 : t.mgr.getEntityIndexByType(request.getEntityTypeId());
    if (main >= 0 && t.idents.get(main).isEmpty())
      t.idents.set(main, new HREntityIdent("TMWAPP", request.getEntityValue(), request.getEntityDescription()));
    return t;
  }

  private static HREntitiesTupleTMW read(HREntitiesTupleTMW t, DbQuery q) {
    for (int i = 0; t.mgr != null && i < t.mgr.getEntityCount(); i++) {
      String code = q.getValue("ent_" + t.mgr.getEntityTypeByIndex(i).getHRcode(), "");
      t.idents.add(new HREntityIdent("TMWAPP", code, q.getValue("desc_e" + i, code)));
    }
    return t;
  }

  /** The description: the entities other than the main one, by level, joined by " / ". */
  public void buildTupleDescription(IHREntity.EntityType mainType) {
    List<String> parts = new ArrayList<>();
    for (int i = 0; i < idents.size(); i++)
      if (mgr.getEntityTypeByIndex(i) != mainType && !idents.get(i).isEmpty()) parts.add(idents.get(i).toString());
    description = StringUtilities.join(" / ", parts);
  }

  public String getDescription() { return description; }
  public String getCompanyId() { return companyId; }
  public void setCompanyId(String companyId) { this.companyId = companyId; }
  public List<HREntityIdent> getIdents() { return idents; }

  @Override
  public List<String> getCodes() {
    List<String> c = new ArrayList<>();
    for (HREntityIdent i : idents) c.add(i.getCode());
    return c;
  }
}

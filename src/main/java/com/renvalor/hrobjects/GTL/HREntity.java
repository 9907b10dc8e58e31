package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.appmodel.IModule;

/**
 * An entity value of a company at one level (table gtl_entities), e.g. an order or a machine.
 */
public class HREntity extends HRColumnsDao implements IHREntity {
  public HREntity() {
    super(getTableNameSTATIC(), 3, "company_id", "entity_type_id", "entity_value", "description", "start_date", "end_date");
  }

  public static String getTableNameSTATIC() { return "gtl_entities"; }

  /** Columns of the table (with sync_stamp), i.e. the position of the first column after "a.*". */
  public static int getFieldCountSTATIC() { return 7; }

  /** Description of the workflow group the entity is linked to, when listed with it. */
  public String workflow_group_description;

  @Override protected HREntity factoryNew() { return new HREntity(); }

  @Override public String getCompanyId() { return str("company_id"); }
  public void setCompanyId(String companyId) { set("company_id", companyId); }
  @Override public EntityType getEntityType() { return EntityType.fromHRcode(str("entity_type_id")); }
  public void setEntityType(EntityType type) { set("entity_type_id", type != null ? type.getHRcode() : null); }
  @Override public String getEntityValue() { return str("entity_value"); }
  public void setEntityValue(String value) { set("entity_value", value); }
  public String getDescription() { return str("description"); }

  /** Dates are stored as yyyymmdd; no start is the zero date, no end is 31/12/9999. */
  public IHRDate getStartDate() { return date("start_date", HRDate.zero()); }
  public IHRDate getEndDate() { return date("end_date", new HRDate(9999, 12, 31)); }

  private IHRDate date(String col, IHRDate none) {
    int v = integer(col);
    return v == 0 ? none : new HRDate(v / 10000, v / 100 % 100, v % 100);
  }

  private DbIteratorContainer showIterator;

  /**
   * Iterates the entities of this object's company and type by code; each returned object gives
   * the next one, null after the last.
   */
  public HREntity iterateForShow(errorInfo err) {
    if (showIterator == null) {
      showIterator = new DbIteratorContainer();
      showIterator.setQryString(getSelectString() + "where company_id = ? and entity_type_id = ? order by entity_value");
      showIterator.getStmtIterate().setParameter(getCompanyId(), 0).setParameter(str("entity_type_id"), 1);
    }
    HREntity next = (HREntity) iterateOnNew(showIterator, err);
    if (next != null) next.showIterator = showIterator;
    showIterator = null;
    return next;
  }

  public HREntityIdent getHREntityIdent(IModule module) {
    return getHREntityIdent(module != null ? module.getModuleCode() : null);
  }

  public HREntityIdent getHREntityIdent(String moduleCode) {
    return new HREntityIdent(moduleCode, getEntityValue(), getDescription());
  }
}

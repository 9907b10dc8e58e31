package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.GTL.IHREntity;

/**
 * Teamwork role of an entity level of a company (table gtl_tmw_entity_types); the diary level
 * (is_diary) is the main entity of the diary requests.
 */
public class HREntityTypesConfigTMW extends HRColumnsDao {
  public HREntityTypesConfigTMW() {
    super(getTableNameSTATIC(), 2, "company_id", "entity_type", "description", "is_diary");
  }

  public static String getTableNameSTATIC() { return "gtl_tmw_entity_types"; }

  @Override protected HREntityTypesConfigTMW factoryNew() { return new HREntityTypesConfigTMW(); }

  public IHREntity.EntityType getEntityTypeId() { return IHREntity.EntityType.fromHRcode(str("entity_type")); }
  public String getDescription() { return str("description"); }

  /** The company's diary levels one by one through the container (the first is the main one); null at the end. */
  public HREntityTypesConfigTMW iterateEntityDiaryConfig(DbIteratorContainer it, String companyId, errorInfo err) {
    if (!it.isInitialized()) {
      it.setQryString(getSelectString() + "where company_id = ? and is_diary = 1 order by entity_type");
      it.getStmtIterate().setParameter(companyId, 0);
    }
    return (HREntityTypesConfigTMW) iterateOnNew(it, err);
  }
}

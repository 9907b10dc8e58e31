package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRIdTag;

/**
 * A token (NFC tag UID, QR code) standing for the entity values of a production stamp (table
 * gtl_entities_id_tags), for the employees of a company (emp_id empty) or one employee, in a
 * validity range (dates yyyymmdd, end 0 = open).
 */
public class HREntitiesIdTag extends HRColumnsDao {
  private static final String WHERE = "where id_tag = ? and token_type = ? and company_id in (?, '000000') and (emp_id = '' or emp_id = ?)";

  public HREntitiesIdTag() {
    super(getTableNameSTATIC(), 4, "company_id", "token_type", "id_tag", "emp_id", "start_date", "end_date",
        "entity_1", "entity_2", "entity_3", "entity_4", "entity_5", "entity_6");
  }

  public static String getTableNameSTATIC() { return "gtl_entities_id_tags"; }

  @Override protected HREntitiesIdTag factoryNew() { return new HREntitiesIdTag(); }

  /** The entity value the tag gives for the level, "" if none. */
  public String getEntityByType(IHREntity.EntityType type) { return str("entity_" + type.getHRcode()); }

  /** The tag valid for the employee on the date (the employee's own before the company's), or null. */
  public static HREntitiesIdTag getValidIdTag(String idTag, IHRIdTag.TokenType type, IHREmpIdent empIdent, IHRDate date, errorInfo err) {
    return first(WHERE + " and start_date <= ? and (end_date = 0 or end_date >= ?) order by emp_id desc, company_id desc",
        err, idTag, type.getHRcode(), empIdent.getCompanyId(), empIdent.getEmpId(), date, date);
  }

  /** Whether the tag exists for the employee, valid or not. */
  public static boolean existsIdTag(String idTag, IHRIdTag.TokenType type, IHREmpIdent empIdent, errorInfo err) {
    return first(WHERE, err, idTag, type.getHRcode(), empIdent.getCompanyId(), empIdent.getEmpId()) != null;
  }

  private static HREntitiesIdTag first(String where, errorInfo err, Object... args) {
    DbIteratorContainer it = new DbIteratorContainer();
    it.setQryString(new HREntitiesIdTag().getSelectString() + where);
    for (int i = 0; i < args.length; i++) it.getStmtIterate().setParameter(args[i], i);
    HREntitiesIdTag row = (HREntitiesIdTag) new HREntitiesIdTag().iterateOnNew(it, err);
    if (row != null) it.getStmtIterate().close(err);
    return row;
  }
}

/*
 * Maps one row of hau_audit_models onto its fields. DbDao runs the SQL strings and bind methods
 * below to read, insert, replace, update, delete or test for a row. getDbValues fills the fields
 * from a result row by column position. iterateKEYS walks the held rows in key order, and
 * toWebServiceValues_KEYS turns each row into a JSON key and version. Each bind method must follow
 * the placeholder order of its SQL string.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;

import org.json.JSONException;

/**
 * An audit model (hau_audit_models): the checklist of an inspection (model_type "ISPE") or an
 * incident report ("INCI"), in the version the device holds. Written by HRWS_HAU_GetTables.
 */
public class HRAuditModel extends DbDao {
  /**
   * The column order here sets the positions that getDbValues reads (0 to 4) and bindAllColumns
   * binds (1 to 5), so a change here must be made in both.
   */
  private static final String COLUMNS = "company_id, model_id, description, model_type, version";
  protected String company_id = "";
  protected String model_id = "";
  protected String description = "";
  protected String model_type = "";
  protected int version;

  /** Iterates all the models held, ordered by key; false after the last one. */
  public boolean iterateKEYS(DbIteratorContainer container, errorInfo err) {
    return iterateOnSelf(container, err);
  }

  /** The key and version of the model, so the server knows which models the device holds. */
  public void toWebServiceValues_KEYS(JSONObjectExt obj) throws JSONException {
    obj.put("company_id", company_id).put("model_id", model_id).put("version", version);
  }

  @Override public String getTableName() { return "hau_audit_models"; }
  @Override public String getSelectString() { return "select " + COLUMNS + " from hau_audit_models "; }
  @Override protected String getSelectByPrimaryKeyString() { return getSelectString() + "where company_id = ? and model_id = ?"; }
  @Override protected String getFullIteratorString() { return getSelectString() + "order by company_id, model_id"; }
  @Override protected String getDeleteString() { return "delete from hau_audit_models where company_id = ? and model_id = ?"; }
  @Override protected String getInsertString() { return "insert into hau_audit_models(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }
  @Override protected String getReplaceString() { return "replace into hau_audit_models(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }
  /**
   * The key comes last in this statement, which is why bindForFullUpdate binds description, type
   * and version at 1 to 3 and company_id and model_id at 4 and 5.
   */
  @Override protected String getUpdateString() { return "update hau_audit_models set description = ?, model_type = ?, version = ? where company_id = ? and model_id = ?"; }
  @Override protected String getExistenceQueryString() { return "select exists(select 1 from hau_audit_models where company_id = ? and model_id = ? limit 1)"; }

  @Override
  protected boolean bindAllColumns(DbStatement stm, errorInfo err) {
    // Positions 1 to 5 follow COLUMNS, and both the insert and the replace string use that order.
    stm.bind(company_id, 1, err).bind(model_id, 2, err).bind(description, 3, err).bind(model_type, 4, err).bind(version, 5, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err) {
    stm.bind(company_id, 1, err).bind(model_id, 2, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stm, errorInfo err) {
    stm.bind(description, 1, err).bind(model_type, 2, err).bind(version, 3, err).bind(company_id, 4, err).bind(model_id, 5, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
    // Query parameters count from 0, while DbStatement binds above count from 1.
    query.setParameter(company_id, 0).setParameter(model_id, 1);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
    // The full iterator string has no placeholders, so nothing is bound.
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery query) {
    // The two key columns are trimmed on read, while description and model_type are kept as
    // stored.
    company_id = query.getValue(0, company_id).trim();
    model_id = query.getValue(1, model_id).trim();
    description = query.getValue(2, description);
    model_type = query.getValue(3, model_type);
    version = query.getValue(4, version);
  }

  @Override
  public DbDao factoryNew() { return new HRAuditModel(); }
}

/*
 * Maps one row per user of hau_user_config, keyed by user_id alone. The caller sets the id with
 * setUserId before a by-key read or delete. DbDao then runs the strings and binds below, and
 * getDbValues fills the fields by column position.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

/**
 * Audit (HAU) configuration of a user (hau_user_config): the company and auditor id the user
 * audits as. Written by HRWS_HAU_GetTables.
 */
public class HRUserConfigHAU extends DbDao {
  protected int user_id;
  protected String company_id = "";
  protected String auditor_id = "";

  public void setUserId(int user_id) { this.user_id = user_id; }

  @Override public String getTableName() { return "hau_user_config"; }
  @Override public String getSelectString() { return "select user_id, company_id, auditor_id from hau_user_config "; }
  @Override protected String getSelectByPrimaryKeyString() { return getSelectString() + "where user_id = ?"; }
  @Override protected String getFullIteratorString() { return getSelectString() + "order by user_id"; }
  @Override protected String getDeleteString() { return "delete from hau_user_config where user_id = ?"; }
  @Override protected String getInsertString() { return "insert into hau_user_config(user_id, company_id, auditor_id) values(?, ?, ?)"; }
  @Override protected String getReplaceString() { return "replace into hau_user_config(user_id, company_id, auditor_id) values(?, ?, ?)"; }
  /**
   * Company and auditor take placeholders 1 and 2 and user_id takes 3, the order bindForFullUpdate
   * binds in.
   */
  @Override protected String getUpdateString() { return "update hau_user_config set company_id = ?, auditor_id = ? where user_id = ?"; }
  @Override protected String getExistenceQueryString() { return "select exists(select 1 from hau_user_config where user_id = ? limit 1)"; }

  @Override
  protected boolean bindAllColumns(DbStatement stm, errorInfo err) {
    stm.bind(user_id, 1, err).bind(company_id, 2, err).bind(auditor_id, 3, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err) {
    stm.bind(user_id, 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stm, errorInfo err) {
    stm.bind(company_id, 1, err).bind(auditor_id, 2, err).bind(user_id, 3, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
    // Zero-based, unlike the statement bind of user_id at position 1.
    query.setParameter(user_id, 0);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery query) {
    user_id = query.getValue(0, user_id);
    // Company and auditor ids are trimmed on read. user_id is numeric and taken as is.
    company_id = query.getValue(1, company_id).trim();
    auditor_id = query.getValue(2, auditor_id).trim();
  }

  @Override
  public DbDao factoryNew() { return new HRUserConfigHAU(); }

  @Override
  public void emptyValues() {
    // user_id is left untouched, so an object cleared after setUserId keeps its key for the next
    // by-key read.
    company_id = "";
    auditor_id = "";
  }
}

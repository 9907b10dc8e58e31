/*
 * Maps one row of hut_user_config, keyed by user_id, onto the fields user_id and planning_type and
 * the inherited sync_stamp. The base DAO takes its SQL from the string getters and fills their
 * placeholders through the bind methods. So each bind order must follow the column order of the
 * matching string, and getDbValues must follow the order of the select columns.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.enums.HRPlanningType;

/**
 * Scheduling (HUT) configuration of a user: how the user's work is planned (planning_type is the
 * ordinal of HRPlanningType, -1 when the server gives none).
 */
public class HRUserConfigHUT extends DbSyncableDao {
  protected int user_id;
  /**
   * -1 marks an unknown planning type, and emptyValues restores it.
   */
  protected int planning_type = -1;

  public void setUserId(int user_id) { this.user_id = user_id; }
  public void setPlanningType(int planning_type) { this.planning_type = planning_type; }

  /** Null when unknown, so no plan view is offered. */
  public HRPlanningType getPlanningType() {
    HRPlanningType[] types = HRPlanningType.values();
    // Any value outside the enum's ordinal range, -1 included, gives null; with three constants,
    // for example, 2 yields the third and 3 yields null.
    return planning_type >= 0 && planning_type < types.length ? types[planning_type] : null;
  }

  public static String getTableNameSTATIC() { return "hut_user_config"; }

  @Override public String getTableName() { return getTableNameSTATIC(); }
  @Override public String getSelectString() { return "select user_id, planning_type, sync_stamp from hut_user_config "; }
  @Override protected String getSelectByPrimaryKeyString() { return getSelectString() + "where user_id = ?"; }
  @Override protected String getFullIteratorString() { return getSelectString() + "order by user_id"; }
  @Override protected String getDeleteString() { return "delete from hut_user_config where user_id = ?"; }
  @Override protected String getInsertString() { return "insert into hut_user_config(user_id, planning_type, sync_stamp) values(?, ?, ?)"; }
  @Override protected String getReplaceString() { return "replace into hut_user_config(user_id, planning_type, sync_stamp) values(?, ?, ?)"; }
  @Override protected String getUpdateString() { return "update hut_user_config set planning_type = ?, sync_stamp = ? where user_id = ?"; }
  @Override protected String getExistenceQueryString() { return "select exists(select 1 from hut_user_config where user_id = ? limit 1)"; }

  @Override
  protected boolean bindAllColumns(DbStatement stm, errorInfo err) {
    // Serves the insert and replace strings, whose columns run user_id, planning_type, sync_stamp.
    stm.bind(user_id, 1, err).bind(planning_type, 2, err).bind(sync_stamp, 3, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err) {
    stm.bind(user_id, 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stm, errorInfo err) {
    // The key goes last here because the update string sets planning_type and sync_stamp before
    // its where clause.
    stm.bind(planning_type, 1, err).bind(sync_stamp, 2, err).bind(user_id, 3, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
    // Query parameters count from 0, while statement binds count from 1.
    query.setParameter(user_id, 0);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
    // The full iterator string has no placeholders, so nothing is bound.
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery query) {
    user_id = query.getValue(0, user_id);
    // Indexes 0 to 2 follow the column order of getSelectString.
    planning_type = query.getValue(1, planning_type);
    sync_stamp = query.getValue(2, sync_stamp);
  }

  @Override
  public DbDao factoryNew() { return new HRUserConfigHUT(); }

  @Override
  public void emptyValues() {
    super.emptyValues();
    planning_type = -1;
  }
}

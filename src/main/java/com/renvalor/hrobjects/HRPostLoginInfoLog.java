/*
 * Maps rows of post_login_info_logs, keyed by user, section and row number, onto the generic DbDao
 * persistence. The base class runs the SQL text from the get...String methods and fills the
 * placeholders through the bind... methods: statements count from 1, queries from 0. list_logs
 * loads one user's section through the full iterator, whose where clause binds only user and
 * section. toString formats a row for display.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHRPostLoginInfoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of post_login_info_logs, keyed by user_id, section and row_nr.
 */
public class HRPostLoginInfoLog extends DbDao implements IHRPostLoginInfoLog {
  protected int user_id;
  protected int section;
  protected int row_nr;
  protected IHRDateTime log_datetime;
  protected String log_text;

  /** The user's logs of one section, oldest first; rows read before an error are kept. */
  public static List<IHRPostLoginInfoLog> list_logs(int userId, int section, errorInfo err) {
    List<IHRPostLoginInfoLog> list = new ArrayList<>();
    // The prototype carries only user_id and section, which bindFullIterator binds into the where
    // clause.
    HRPostLoginInfoLog iter = new HRPostLoginInfoLog();
    iter.user_id = userId;
    iter.section = section;
    DbIteratorContainer container = new DbIteratorContainer();
    // Each step replaces iter with a fresh row, so the list holds separate objects; the loop also
    // stops as soon as err reports a failure.
    while (err.isAllOk() && (iter = (HRPostLoginInfoLog) iter.iterateOnNew(container, err)) != null) {
      list.add(iter);
    }
    return list;
  }

  @Override
  public String toString(Context context) {
    // Puts the ISO 8601 time and the text into a string resource.
    return context.getString(R.string.post_login_info_log_item, log_datetime.toISO8601(), log_text);
  }

  /**
   * The trailing space lets where clauses be appended straight to the select.
   */
  private static final String SELECT = "select user_id, section, row_nr, log_datetime, log_text from post_login_info_logs ";

  @Override public String getTableName() { return "post_login_info_logs"; }
  @Override public String getSelectString() { return SELECT; }
  @Override protected String getSelectByPrimaryKeyString() { return SELECT + "where user_id = ? and section = ? and row_nr = ?"; }
  @Override protected String getFullIteratorString() { return SELECT + "where user_id = ? and section = ? order by row_nr"; }
  @Override protected String getDeleteString() { return "delete from post_login_info_logs where user_id = ? and section = ? and row_nr = ?"; }
  @Override protected String getInsertString() { return "insert into post_login_info_logs(user_id, section, row_nr, log_datetime, log_text) values(?, ?, ?, ?, ?)"; }
  @Override protected String getReplaceString() { return "replace into post_login_info_logs(user_id, section, row_nr, log_datetime, log_text) values(?, ?, ?, ?, ?)"; }
  @Override protected String getUpdateString() { return "update post_login_info_logs set log_datetime = ?, log_text = ? where user_id = ? and section = ? and row_nr = ?"; }
  @Override protected String getExistenceQueryString() { return "select exists(select 1 from post_login_info_logs where user_id = ? and section = ? and row_nr = ? limit 1)"; }

  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
    // Positions 1 to 5 follow the column order of the insert and replace statements.
    stmt.bind(user_id, 1, err).bind(section, 2, err).bind(row_nr, 3, err).bind(log_datetime, 4, err).bind(log_text, 5, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
    stmt.bind(user_id, 1, err).bind(section, 2, err).bind(row_nr, 3, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
    // The two updated values come first, then the three key columns in the order of the where
    // clause.
    stmt.bind(log_datetime, 1, err).bind(log_text, 2, err).bind(user_id, 3, err).bind(section, 4, err).bind(row_nr, 5, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
    qry.setParameter(user_id, 0).setParameter(section, 1).setParameter(row_nr, 2);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) {
    qry.setParameter(user_id, 0).setParameter(section, 1);
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery qry) {
    // Column indexes follow the SELECT list; the current field values serve as the defaults.
    user_id = qry.getValue(0, user_id);
    section = qry.getValue(1, section);
    row_nr = qry.getValue(2, row_nr);
    log_datetime = qry.getValue(3, log_datetime);
    log_text = qry.getValue(4, log_text);
  }

  @Override
  protected DbDao factoryNew() { return new HRPostLoginInfoLog(); }

  @Override
  public void emptyValues() {
    // Only the non-key fields are reset; user, section and row number keep their values.
    log_datetime = HRDateTime.zero();
    log_text = "";
  }
}

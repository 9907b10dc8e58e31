/*
 * Keeps one hrw_requests row in hand-mapped fields whose four-column key is user_id, approver,
 * request_year and request_nr. fromWebServiceValues fills a row from a server JSON object, taking
 * the user id and the approver flag from the caller rather than from the JSON. deleteRange
 * removes, in one statement, the stored requests of a user and role that overlap a date range. The
 * full iterator lists one user's rows for one role by start date. Every statement and binder uses
 * the column order of COLUMNS, and update moves the four key columns to the end.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import org.json.JSONException;

/**
 * A workflow request (hrw_requests) as the server keeps it: one the user made, or (approver) one
 * the user has to decide on. status is the server's HR code.
 */
public class HRRequestHRW extends DbSyncableDao {
  /**
   * Twelve columns with sync_stamp last; the order sets the insert placeholders, bindAllColumns
   * and the getDbValues indexes.
   */
  private static final String COLUMNS = "user_id, approver, request_year, request_nr, company_id, emp_id, request_type, description, start_date, end_date, status, sync_stamp";
  protected int user_id;
  protected boolean approver;
  protected int request_year;
  protected int request_nr;
  /**
   * The text and date fields start as empty strings and zero dates, not null.
   */
  protected String company_id = "";
  protected String emp_id = "";
  protected String request_type = "";
  protected String description = "";
  protected IHRDate start_date = HRDate.zero();
  protected IHRDate end_date = HRDate.zero();
  protected String status = "";

  /**
   * Every key other than description is required, and a missing one throws JSONException from the
   * get call; optString gives "" for a missing description. sync_stamp is left unchanged.
   */
  public void fromWebServiceValues(int userId, boolean approver, JSONObjectExt row) throws JSONException {
    user_id = userId;
    this.approver = approver;
    request_year = row.getInt("request_year");
    request_nr = row.getInt("request_nr");
    company_id = row.getString("company_id");
    emp_id = row.getString("emp_id");
    request_type = row.getString("request_type");
    description = row.optString("description");
    start_date = row.getHRDate("start_date");
    end_date = row.getHRDate("end_date");
    status = row.getString("status");
  }

  /** Deletes the user's requests (made, or to approve) that touch the range. */
  public static void deleteRange(int userId, boolean approver, IHRDateRange range, errorInfo err) {
    DbStatement st = new DbStatement();
    // A request touches the range when it starts on or before the range end and ends on or after
    // the range start. With a range from the 1st to the 31st of a month, a request from the 25th
    // of the month before to the 2nd is deleted.
    st.setSqlString("delete from hrw_requests where user_id = ? and approver = ? and start_date <= ? and end_date >= ?");
    // The range end is bound to parameter 3 and the range start to 4, as the overlap test needs.
    st.bind(userId, 1, err).bind(approver, 2, err).bind(range.getEndDate(), 3, err).bind(range.getStartDate(), 4, err)
        .executeUpdateDelete(err);
  }

  @Override public String getTableName() { return "hrw_requests"; }
  @Override public String getSelectString() { return "select " + COLUMNS + " from hrw_requests "; }
  @Override protected String getSelectByPrimaryKeyString() { return getSelectString() + "where user_id = ? and approver = ? and request_year = ? and request_nr = ?"; }
  @Override protected String getFullIteratorString() { return getSelectString() + "where user_id = ? and approver = ? order by start_date"; }
  @Override protected String getDeleteString() { return "delete from hrw_requests where user_id = ? and approver = ? and request_year = ? and request_nr = ?"; }
  @Override protected String getInsertString() { return "insert into hrw_requests(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
  @Override protected String getReplaceString() { return "replace into hrw_requests(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
  /**
   * The eight data columns are set at positions 1 to 8 and the key fills 9 to 12, matching
   * bindForFullUpdate.
   */
  @Override protected String getUpdateString() { return "update hrw_requests set company_id = ?, emp_id = ?, request_type = ?, description = ?, start_date = ?, end_date = ?, status = ?, sync_stamp = ? where user_id = ? and approver = ? and request_year = ? and request_nr = ?"; }
  @Override protected String getExistenceQueryString() { return "select exists(select 1 from hrw_requests where user_id = ? and approver = ? and request_year = ? and request_nr = ? limit 1)"; }

  @Override
  protected boolean bindAllColumns(DbStatement stm, errorInfo err) {
    stm.bind(user_id, 1, err).bind(approver, 2, err).bind(request_year, 3, err).bind(request_nr, 4, err);
    // Fills positions 5 to 12 after the four key columns, following COLUMNS.
    bindData(stm, 5, err);
    return true;
  }

  /**
   * Binds eight values from first to first + 7, with sync_stamp last.
   */
  private void bindData(DbStatement stm, int first, errorInfo err) {
    stm.bind(company_id, first, err).bind(emp_id, first + 1, err).bind(request_type, first + 2, err)
        .bind(description, first + 3, err).bind(start_date, first + 4, err).bind(end_date, first + 5, err)
        .bind(status, first + 6, err).bind(sync_stamp, first + 7, err);
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err) {
    stm.bind(user_id, 1, err).bind(approver, 2, err).bind(request_year, 3, err).bind(request_nr, 4, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stm, errorInfo err) {
    bindData(stm, 1, err);
    // Key columns take 9 to 12, after the eight values from bindData.
    stm.bind(user_id, 9, err).bind(approver, 10, err).bind(request_year, 11, err).bind(request_nr, 12, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
    // Query parameters are 0-based.
    query.setParameter(user_id, 0).setParameter(approver, 1).setParameter(request_year, 2).setParameter(request_nr, 3);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
    // Lists one user's requests for one role; request_year and request_nr are not used.
    query.setParameter(user_id, 0).setParameter(approver, 1);
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery query) {
    user_id = query.getValue(0, user_id);
    approver = query.getValue(1, approver);
    request_year = query.getValue(2, request_year);
    request_nr = query.getValue(3, request_nr);
    // company_id and emp_id are trimmed on reading, and the other strings are kept as stored.
    company_id = query.getValue(4, company_id).trim();
    emp_id = query.getValue(5, emp_id).trim();
    request_type = query.getValue(6, request_type);
    description = query.getValue(7, description);
    start_date = query.getValue(8, start_date);
    end_date = query.getValue(9, end_date);
    status = query.getValue(10, status);
    sync_stamp = query.getValue(11, sync_stamp);
  }

  @Override
  public DbDao factoryNew() { return new HRRequestHRW(); }
}

/*
 * Stores one planned day per employee and date in hut_shifts, filled from either a web-service row
 * or a database row. The DbSyncableDao base runs the generic statements, while this class supplies
 * their SQL text and binds values in the column order of COLUMNS. The key is company, employee and
 * reference date. deleteRange removes an employee's days over a date range in a single statement,
 * outside the per-row methods.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHREmpIdent;

import org.json.JSONException;

/**
 * One planned day of an employee (hut_shifts): the shift, its times ("hh:mm") and whether it is a
 * rest day.
 */
public class HRPlanningShift extends DbSyncableDao {
  /**
   * This order is shared by the select, insert and replace strings and by bindAllColumns and
   * getDbValues, so changing it means changing all of them.
   */
  private static final String COLUMNS = "company_id, emp_id, ref_date, shift_id, description, start_time, end_time, rest_shift, sync_stamp";
  protected String company_id = "";
  protected String emp_id = "";
  /**
   * Holds the zero date until a row is loaded.
   */
  protected IHRDate ref_date = HRDate.zero();
  protected String shift_id = "";
  protected String description = "";
  protected String start_time = "";
  protected String end_time = "";
  protected boolean rest_shift;

  public void fromWebServiceValues(JSONObjectExt row) throws JSONException {
    // company_id, emp_id, ref_date and shift_id are read with getString, so a missing one throws
    // JSONException. The remaining fields use opt reads and tolerate absence, and sync_stamp is
    // not touched here.
    company_id = row.getString("company_id");
    emp_id = row.getString("emp_id");
    ref_date = row.getHRDate("ref_date");
    shift_id = row.getString("shift_id");
    description = row.optString("description");
    start_time = row.optString("start_time");
    end_time = row.optString("end_time");
    rest_shift = row.optBoolean("rest_shift");
  }

  /** Deletes the employee's days in the range. */
  public static void deleteRange(IHREmpIdent emp, IHRDateRange range, errorInfo err) {
    DbStatement st = new DbStatement();
    // SQL between is inclusive, so the days on both the start and the end date are deleted.
    st.setSqlString("delete from hut_shifts where company_id = ? and emp_id = ? and ref_date between ? and ?");
    // Statement binds are 1-based.
    st.bind(emp.getCompanyId(), 1, err).bind(emp.getEmpId(), 2, err).bind(range.getStartDate(), 3, err)
        .bind(range.getEndDate(), 4, err).executeUpdateDelete(err);
  }

  @Override public String getTableName() { return "hut_shifts"; }
  @Override public String getSelectString() { return "select " + COLUMNS + " from hut_shifts "; }
  @Override protected String getSelectByPrimaryKeyString() { return getSelectString() + "where company_id = ? and emp_id = ? and ref_date = ?"; }
  /**
   * Iterates all days of one employee in date order, with the two parameters bound by
   * bindFullIterator.
   */
  @Override protected String getFullIteratorString() { return getSelectString() + "where company_id = ? and emp_id = ? order by ref_date"; }
  @Override protected String getDeleteString() { return "delete from hut_shifts where company_id = ? and emp_id = ? and ref_date = ?"; }
  @Override protected String getInsertString() { return "insert into hut_shifts(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
  @Override protected String getReplaceString() { return "replace into hut_shifts(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
  /**
   * The update sets the non-key columns first and names the key last in the where clause, which is
   * why bindForFullUpdate puts the key at positions 7 to 9.
   */
  @Override protected String getUpdateString() { return "update hut_shifts set shift_id = ?, description = ?, start_time = ?, end_time = ?, rest_shift = ?, sync_stamp = ? where company_id = ? and emp_id = ? and ref_date = ?"; }
  /**
   * Existence is checked by key only, with limit 1 stopping at the first match.
   */
  @Override protected String getExistenceQueryString() { return "select exists(select 1 from hut_shifts where company_id = ? and emp_id = ? and ref_date = ? limit 1)"; }

  @Override
  protected boolean bindAllColumns(DbStatement stm, errorInfo err) {
    stm.bind(company_id, 1, err).bind(emp_id, 2, err).bind(ref_date, 3, err).bind(shift_id, 4, err)
        .bind(description, 5, err).bind(start_time, 6, err).bind(end_time, 7, err).bind(rest_shift, 8, err)
        .bind(sync_stamp, 9, err);
    // Bind problems are reported through err, not through the return value.
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err) {
    stm.bind(company_id, 1, err).bind(emp_id, 2, err).bind(ref_date, 3, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stm, errorInfo err) {
    stm.bind(shift_id, 1, err).bind(description, 2, err).bind(start_time, 3, err).bind(end_time, 4, err)
        .bind(rest_shift, 5, err).bind(sync_stamp, 6, err).bind(company_id, 7, err).bind(emp_id, 8, err)
        .bind(ref_date, 9, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
    // Query parameters are 0-based, unlike the statement binds above.
    query.setParameter(company_id, 0).setParameter(emp_id, 1).setParameter(ref_date, 2);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
    query.setParameter(company_id, 0).setParameter(emp_id, 1);
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery query) {
    // The ids are trimmed as they are read, while the other columns are kept exactly as stored.
    company_id = query.getValue(0, company_id).trim();
    emp_id = query.getValue(1, emp_id).trim();
    ref_date = query.getValue(2, ref_date);
    shift_id = query.getValue(3, shift_id);
    description = query.getValue(4, description);
    start_time = query.getValue(5, start_time);
    end_time = query.getValue(6, end_time);
    rest_shift = query.getValue(7, rest_shift);
    sync_stamp = query.getValue(8, sync_stamp);
  }

  @Override
  public DbDao factoryNew() { return new HRPlanningShift(); }
}

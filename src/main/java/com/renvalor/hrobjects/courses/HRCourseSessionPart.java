/*
 * Maps rows of course_session_parts, keyed by user_id, session_id and part_nr, to fields. storeAll
 * writes a server reply with replace statements. The bind methods fill statement parameters in the
 * column order of COLUMNS, and getDbValues reads them back in that same order. Changing a column
 * means keeping COLUMNS, the eleven placeholders of insert and replace, bindAllColumns, bindData,
 * bindForFullUpdate and getDbValues aligned.
 */
package com.renvalor.hrobjects.courses;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One part (lesson) of a course session the user runs (course_session_parts): its day, times
 * ("hh:mm"), place and status (0 planned, 1 in progress, 2 done).
 */
public class HRCourseSessionPart extends DbSyncableDao {
  /**
   * The order here fixes the parameter positions used by every bind method and the indexes read in
   * getDbValues.
   */
  private static final String COLUMNS = "user_id, session_id, part_nr, course_id, course_desc, part_date, start_time, end_time, location, part_status, sync_stamp";
  protected int user_id;
  protected int session_id;
  protected int part_nr;
  protected String course_id = "";
  protected String course_desc = "";
  protected IHRDate part_date = HRDate.zero();
  protected String start_time = "";
  protected String end_time = "";
  protected String location = "";
  protected int part_status;

  /** Stores the parts of a reply ({"parts":[..]}) for the user, stamped with the sync run. */
  public static void storeAll(int userId, JSONArray parts, DbSyncContext syncx, errorInfo err) throws JSONException {
    // One instance is reused for all rows; each loop pass assigns every stored field before the
    // write.
    HRCourseSessionPart part = new HRCourseSessionPart();
    // Stops after the first row whose write records an error; rows written before it stay stored,
    // since no transaction is opened here.
    for (int i = 0; i < parts.length() && err.isAllOk(); i++) {
      JSONObjectExt row = JSONObjectExt.getCopy(parts.getJSONObject(i));
      part.user_id = userId;
      // Required keys are read with get methods and optional ones with opt methods.
      part.session_id = row.getInt("session_id");
      part.part_nr = row.getInt("part_nr");
      part.course_id = row.getString("course_id");
      part.course_desc = row.optString("course_desc");
      part.part_date = row.getHRDate("part_date");
      part.start_time = row.optString("start_time");
      part.end_time = row.optString("end_time");
      part.location = row.optString("location");
      part.part_status = row.getInt("part_status");
      // Fills sync_stamp before the write, so it is bound as the eleventh column.
      syncx.setSyncStamp(part);
      part.doReplace(err);
    }
  }

  public static String getTableNameSTATIC() { return "course_session_parts"; }

  @Override public String getTableName() { return getTableNameSTATIC(); }
  @Override public String getSelectString() { return "select " + COLUMNS + " from course_session_parts "; }
  @Override protected String getSelectByPrimaryKeyString() { return getSelectString() + "where user_id = ? and session_id = ? and part_nr = ?"; }
  /**
   * Lists one user's parts by date and then start time; zero-padded "hh:mm" text sorts in time
   * order.
   */
  @Override protected String getFullIteratorString() { return getSelectString() + "where user_id = ? order by part_date, start_time"; }
  @Override protected String getDeleteString() { return "delete from course_session_parts where user_id = ? and session_id = ? and part_nr = ?"; }
  @Override protected String getInsertString() { return "insert into course_session_parts(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
  @Override protected String getReplaceString() { return "replace into course_session_parts(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
  @Override protected String getUpdateString() { return "update course_session_parts set course_id = ?, course_desc = ?, part_date = ?, start_time = ?, end_time = ?, location = ?, part_status = ?, sync_stamp = ? where user_id = ? and session_id = ? and part_nr = ?"; }
  @Override protected String getExistenceQueryString() { return "select exists(select 1 from course_session_parts where user_id = ? and session_id = ? and part_nr = ? limit 1)"; }

  @Override
  protected boolean bindAllColumns(DbStatement stm, errorInfo err) {
    // The keys take positions 1 to 3 and bindData fills the data columns from position 4 to 11.
    stm.bind(user_id, 1, err).bind(session_id, 2, err).bind(part_nr, 3, err);
    bindData(stm, 4, err);
    return true;
  }

  private void bindData(DbStatement stm, int first, errorInfo err) {
    // Binds the eight data columns at positions first to first + 7.
    stm.bind(course_id, first, err).bind(course_desc, first + 1, err).bind(part_date, first + 2, err)
        .bind(start_time, first + 3, err).bind(end_time, first + 4, err).bind(location, first + 5, err)
        .bind(part_status, first + 6, err).bind(sync_stamp, first + 7, err);
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err) {
    stm.bind(user_id, 1, err).bind(session_id, 2, err).bind(part_nr, 3, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stm, errorInfo err) {
    bindData(stm, 1, err);
    // In the update string the eight data columns come first, so the where keys take positions 9
    // to 11.
    stm.bind(user_id, 9, err).bind(session_id, 10, err).bind(part_nr, 11, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
    // Query parameters count from 0, while statement binds count from 1.
    query.setParameter(user_id, 0).setParameter(session_id, 1).setParameter(part_nr, 2);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
    query.setParameter(user_id, 0);
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery query) {
    user_id = query.getValue(0, user_id);
    session_id = query.getValue(1, session_id);
    part_nr = query.getValue(2, part_nr);
    // The course code is trimmed on read, so surrounding spaces in the stored value do not reach
    // the field.
    course_id = query.getValue(3, course_id).trim();
    course_desc = query.getValue(4, course_desc);
    part_date = query.getValue(5, part_date);
    start_time = query.getValue(6, start_time);
    end_time = query.getValue(7, end_time);
    location = query.getValue(8, location);
    part_status = query.getValue(9, part_status);
    sync_stamp = query.getValue(10, sync_stamp);
  }

  @Override
  public DbDao factoryNew() { return new HRCourseSessionPart(); }
}

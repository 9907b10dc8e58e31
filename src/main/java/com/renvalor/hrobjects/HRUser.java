/*
 * Keeps one users row in three hand-mapped fields, with the SQL strings and binders written out in
 * fixed positions around user_id as the key. fillByUsername and getUserIdByName look a user up by
 * name instead of by id, and getDmsImage loads the user's picture from the DMS.
 */
package com.renvalor.hrobjects;

import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.dms.ZDms;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRUser;

/**
 * One row of the users table (users who signed in on this device), keyed by user_id. User names
 * compare without regard to case.
 */
public class HRUser extends DbSyncableDao implements IHRUser {
  /**
   * The primary key; emptyValues does not reset it.
   */
  protected int user_id;
  protected String user_name;
  protected int img_dms_id;

  public HRUser() {}

  @Override
  public int getUserId() { return user_id; }
  public void setUserId(int user_id) { this.user_id = user_id; }

  @Override
  public String getUserName() { return user_name; }
  public void setUserName(String user_name) { this.user_name = user_name; }

  public int getImgDmsId() { return img_dms_id; }
  public void setImgDmsId(int img_dms_id) { this.img_dms_id = img_dms_id; }

  /** The user's picture in the DMS, or null when the user has none. */
  @Override
  public IZDms getDmsImage() {
    // An id of zero or less means no picture. A failed load also returns null, and its error goes
    // into a fresh errorInfo that is then dropped.
    if (img_dms_id <= 0) return null;
    ZDms dms = new ZDms();
    return dms.get(img_dms_id, user_id, false, new errorInfo()) ? dms : null;
  }

  /** Fills this user from the row with the given name; false when there is none. */
  public boolean fillByUsername(String username, errorInfo err) {
    DbSelect sel = new DbSelect();
    // The static select ends with a space, so the where clause can follow directly.
    sel.setSqlString(getSelectStringSTATIC() + "where user_name = ?");
    sel.setParameter(username, 0);
    // Only the current row is read when found, and the statement is closed in both cases.
    boolean found = sel.select(err);
    if (found) getDbValues(sel);
    sel.close(err);
    return found;
  }

  /** The id of the named user; an unknown name is an error. */
  public static int getUserIdByName(String username, errorInfo err) {
    HRUser user = new HRUser();
    if (user.fillByUsername(username, err)) return user.user_id;
    // The not-found error is added only when the lookup itself raised none, so a database error is
    // not joined by a misleading second one; 0 is returned either way.
    if (err.isAllOk()) {
      errorItem item = new errorItem();
      item.setNativeErrorMessageIdWithParams(R.string.db_user_not_found, username);
      err.addError(item);
    }
    return 0;
  }

  public static String getTableNameSTATIC() { return "users"; }

  public static String getSelectStringSTATIC() {
    return "select user_id, user_name, img_dms_id, sync_stamp from users ";
  }

  @Override public String getTableName() { return getTableNameSTATIC(); }
  @Override public String getSelectString() { return getSelectStringSTATIC(); }
  @Override protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where user_id = ?"; }
  @Override protected String getFullIteratorString() { return getSelectStringSTATIC(); }
  @Override protected String getDeleteString() { return "delete from users where user_id = ?"; }
  @Override protected String getInsertString() { return "insert into users(user_id, user_name, img_dms_id, sync_stamp) values(?, ?, ?, ?)"; }
  @Override protected String getReplaceString() { return "replace into users(user_id, user_name, img_dms_id, sync_stamp) values(?, ?, ?, ?)"; }
  /**
   * Non-key columns come first and user_id last, matching bindForFullUpdate.
   */
  @Override protected String getUpdateString() { return "update users set user_name = ?, img_dms_id = ?, sync_stamp = ? where user_id = ?"; }
  @Override protected String getExistenceQueryString() { return "select exists(select 1 from users where user_id = ? limit 1)"; }

  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
    // Positions 1 to 4 follow the insert and replace column lists.
    stmt.bind(user_id, 1, err).bind(user_name, 2, err).bind(img_dms_id, 3, err).bind(sync_stamp, 4, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
    stmt.bind(user_id, 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
    stmt.bind(user_name, 1, err).bind(img_dms_id, 2, err).bind(sync_stamp, 3, err).bind(user_id, 4, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
    // Query parameters are 0-based.
    qry.setParameter(user_id, 0);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) {
    // The full iterator has no where clause, so it binds nothing and returns every user.
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery qry) {
    user_id = qry.getValue(0, user_id);
    // A default of "" is used for user_name, while the other columns pass their current field
    // value.
    user_name = qry.getValue(1, "");
    img_dms_id = qry.getValue(2, img_dms_id);
    sync_stamp = qry.getValue(3, sync_stamp);
  }

  @Override
  protected DbDao factoryNew() { return new HRUser(); }

  @Override
  public void emptyValues() {
    // Resets only the name and picture id; user_id and sync_stamp keep their values.
    user_name = "";
    img_dms_id = 0;
  }
}

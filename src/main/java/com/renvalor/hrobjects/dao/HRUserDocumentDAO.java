/*
 * Maps one row of a per-user document table whose name a subclass gives through getTableName;
 * every SQL string is built from that name and the shared COLUMNS list. Server rows come in
 * through fromWebServiceValues, which leaves user_id, is_read and is_archived untouched. A caller
 * that first loads the stored row and then applies the server values therefore keeps those local
 * states when it replaces the row. The full iterator reads one user's documents newest first.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import org.json.JSONException;

/**
 * Row of a table of documents sent to a user (company communications, personal documents): key
 * (user_id, item_id); is_read and is_archived are local states kept across downloads.
 */
public abstract class HRUserDocumentDAO extends DbSyncableDao {
  /**
   * Both insert strings have twelve placeholders, one per name here. Adding a column means
   * changing this list, the placeholders, getUpdateString, both bind methods and getDbValues
   * together.
   */
  protected static final String COLUMNS = "user_id, item_id, item_title, item_date, payload_type, payload, dms_id, img_url, notification_status, is_read, is_archived, sync_stamp";

  protected int user_id;
  protected int item_id;
  protected String item_title;
  protected IHRDateTime item_date;
  protected int payload_type;
  protected String payload;
  protected int dms_id;
  protected String img_url;
  protected int notification_status;
  protected boolean is_read;
  protected boolean is_archived;

  @Override
  public String getSelectString() { return "select " + COLUMNS + " from " + getTableName() + " "; }

  @Override
  protected String getInsertString() { return "insert into " + getTableName() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

  @Override
  protected String getReplaceString() { return "replace into " + getTableName() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

  @Override
  protected String getUpdateString() {
    return "update " + getTableName() + " set item_title = ?, item_date = ?, payload_type = ?, payload = ?, dms_id = ?, img_url = ?, notification_status = ?, is_read = ?, is_archived = ?, sync_stamp = ? where user_id = ? and item_id = ?";
  }

  @Override
  protected String getDeleteString() { return "delete from " + getTableName() + " where user_id = ? and item_id = ?"; }

  @Override
  protected String getSelectByPrimaryKeyString() { return getSelectString() + "where user_id = ? and item_id = ?"; }

  @Override
  protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableName() + " where user_id = ? and item_id = ? limit 1)"; }

  /**
   * Newest items come first, and item_id breaks ties: two documents with the same item_date come
   * out with the higher id first.
   */
  @Override
  protected String getFullIteratorString() { return getSelectString() + "where user_id = ? order by item_date desc, item_id desc"; }

  @Override
  protected boolean bindAllColumns(DbStatement st, errorInfo err) {
    // Positions 1 to 12 follow COLUMNS, so the same binding serves both the insert and the replace
    // string.
    st.bind(user_id, 1, err).bind(item_id, 2, err).bind(item_title, 3, err).bind(item_date, 4, err)
        .bind(payload_type, 5, err).bind(payload, 6, err).bind(dms_id, 7, err).bind(img_url, 8, err)
        .bind(notification_status, 9, err).bind(is_read, 10, err).bind(is_archived, 11, err).bind(sync_stamp, 12, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo err) {
    st.bind(user_id, 1, err).bind(item_id, 2, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement st, errorInfo err) {
    // Data columns fill positions 1 to 10 and the key columns 11 and 12, matching the update's
    // where clause, so the key itself is never rewritten.
    st.bind(item_title, 1, err).bind(item_date, 2, err).bind(payload_type, 3, err).bind(payload, 4, err)
        .bind(dms_id, 5, err).bind(img_url, 6, err).bind(notification_status, 7, err).bind(is_read, 8, err)
        .bind(is_archived, 9, err).bind(sync_stamp, 10, err).bind(user_id, 11, err).bind(item_id, 12, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
    qry.setParameter(user_id, 0);
    qry.setParameter(item_id, 1);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) {
    // Only user_id is bound, matching the single placeholder of the full iterator string.
    qry.setParameter(user_id, 0);
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery q) {
    // Indexes are zero-based and follow COLUMNS, the same order the select string uses.
    user_id = q.getValue(0, user_id);
    item_id = q.getValue(1, item_id);
    item_title = q.getValue(2, item_title);
    item_date = q.getValue(3, item_date);
    payload_type = q.getValue(4, payload_type);
    payload = q.getValue(5, payload);
    dms_id = q.getValue(6, dms_id);
    img_url = q.getValue(7, img_url);
    notification_status = q.getValue(8, notification_status);
    is_read = q.getValue(9, is_read);
    is_archived = q.getValue(10, is_archived);
    sync_stamp = q.getValue(11, sync_stamp);
  }

  @Override
  public void emptyValues() {
    // user_id and item_id are not cleared, so a reused object keeps its key unless the caller sets
    // a new one.
    item_title = "";
    item_date = HRDateTime.zero();
    payload_type = 0;
    payload = "";
    dms_id = 0;
    img_url = "";
    notification_status = 0;
    is_read = false;
    is_archived = false;
  }

  /**
   * Server values {id, title, date, payload_type, payload, dms_id, img_url, notification_status};
   * the key and the local states are left as they are.
   */
  public void fromWebServiceValues(JSONObjectExt o) throws JSONException {
    // getInt has no default, so a server object without an id throws JSONException before any
    // field has been changed.
    item_id = o.getInt("id");
    // A missing title gives an empty string. Surrounding spaces are trimmed here, while payload
    // and img_url are kept exactly as sent.
    item_title = o.optString("title", "").trim();
    // A missing date becomes HRDateTime.zero(), the same value emptyValues uses.
    item_date = o.has("date") ? o.getHRDateTime("date") : HRDateTime.zero();
    payload_type = o.optInt("payload_type", 0);
    payload = o.optString("payload", "");
    dms_id = o.optInt("dms_id", 0);
    img_url = o.optString("img_url", "");
    notification_status = o.optInt("notification_status", 0);
  }

  public int getUserId() { return user_id; }
  public void setUserId(int user_id) { this.user_id = user_id; }
  public int getItemId() { return item_id; }
  public void setItemId(int item_id) { this.item_id = item_id; }
  public String getItemTitle() { return item_title; }
  public IHRDateTime getItemDate() { return item_date; }
  public boolean getIsArchived() { return is_archived; }
  public void setIsRead(boolean is_read) { this.is_read = is_read; }
  public void setIsArchived(boolean is_archived) { this.is_archived = is_archived; }
}

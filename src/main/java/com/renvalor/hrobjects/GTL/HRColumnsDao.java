/*
 * Keeps a row as a map from column name to value and builds every SQL statement from the cols
 * list, so a subclass passes only a table, a key count and its column names. Values from JSON and
 * from the database arrive with different types, and the typed readers str, integer, date and bool
 * convert loosely from whatever is stored. Statement text and binds both walk cols in order, with
 * sync_stamp appended after the last column. Non-key columns bind first in updates, and the key
 * always closes the where clause.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A row of a GTL table kept by column name, so the many configuration flags need no field each.
 * The first keyCount columns form the primary key; the web service sends the same names.
 */
public abstract class HRColumnsDao extends DbSyncableDao {
  private final String table;
  private final String[] cols;
  private final int keyCount;
  /**
   * Holds JSON types after fromWebServiceValues, but Strings or null after getDbValues, because
   * every column is read as a String.
   */
  protected final Map<String, Object> values = new HashMap<>();

  /**
   * The first keyCount names in cols form the primary key, so keyCount must not exceed
   * cols.length.
   */
  protected HRColumnsDao(String table, int keyCount, String... cols) {
    this.table = table;
    this.keyCount = keyCount;
    this.cols = cols;
  }

  /**
   * A missing or null value gives an empty string; any other value is turned into a trimmed
   * string.
   */
  protected String str(String col) {
    Object v = values.get(col);
    return v == null ? "" : v.toString().trim();
  }

  /**
   * Number values are truncated by intValue. Text is parsed as a double and then cast, so "12.7"
   * gives 12. Null or unparsable text gives 0.
   */
  protected int integer(String col) {
    Object v = values.get(col);
    if (v instanceof Number) return ((Number) v).intValue();
    try {
      return v == null ? 0 : (int) Double.parseDouble(v.toString().trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** A yyyymmdd column as a date; none is the zero date. */
  protected IHRDate date(String col) {
    // Splits the yyyymmdd integer as year v/10000, month v/100%100 and day v%100; 0, also the
    // value for missing text, gives the zero date.
    int v = integer(col);
    return v == 0 ? HRDate.zero() : new HRDate(v / 10000, v / 100 % 100, v % 100);
  }

  /**
   * A Boolean is returned as is. Otherwise only "1", or "true" or "S" in any case, count as true,
   * so null, "0" and "N" are false.
   */
  protected boolean bool(String col) {
    Object v = values.get(col);
    if (v instanceof Boolean) return (Boolean) v;
    String s = v == null ? "" : v.toString().trim();
    return s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("S");
  }

  protected void set(String col, Object value) {
    values.put(col, value);
  }

  /** Takes the columns present in the web-service object. */
  public void fromWebServiceValues(JSONObject o) {
    // Copies only columns present in the object, so absent keys keep their old values. JSON null
    // is stored as null, which str reads as "" and integer as 0; keys not in cols are ignored.
    for (String c : cols)
      if (o.has(c)) values.put(c, o.opt(c) == JSONObject.NULL ? null : o.opt(c));
  }

  @Override
  public void emptyValues() {
    // Removes only non-key values, so the key survives. The removed columns then read as "", 0 or
    // false.
    super.emptyValues();
    for (int i = keyCount; i < cols.length; i++) values.remove(cols[i]);
  }

  /**
   * For keys company_id and emp_id, list(0, 2, " and ", " = ?") gives "company_id = ? and emp_id =
   * ?".
   */
  private String list(int from, int to, String sep, String suffix) {
    StringBuilder sb = new StringBuilder();
    for (int i = from; i < to; i++) sb.append(i > from ? sep : "").append(cols[i]).append(suffix);
    return sb.toString();
  }

  private String keyWhere() { return " where " + list(0, keyCount, " and ", " = ?"); }

  /**
   * sync_stamp is the last selected column, which getDbValues reads at index cols.length.
   */
  public static String selectOf(String table, String... cols) { return "select " + String.join(", ", cols) + ", sync_stamp from " + table + " "; }

  @Override public String getTableName() { return table; }
  @Override public String getSelectString() { return selectOf(table, cols); }
  @Override protected String getSelectByPrimaryKeyString() { return getSelectString() + keyWhere(); }
  /** All rows, ordered by key. */
  @Override protected String getFullIteratorString() { return getSelectString() + "order by " + list(0, keyCount, ", ", ""); }
  @Override protected String getDeleteString() { return "delete from " + table + keyWhere(); }
  /**
   * substring(7) drops the word "replace", so prefixing "insert" gives the same text as an insert
   * into statement.
   */
  @Override protected String getInsertString() { return "insert" + getReplaceString().substring(7); }

  @Override
  protected String getReplaceString() {
    // Each of the cols.length marks becomes "?, ", and the closing "?" is for sync_stamp; with two
    // columns the values part is "?, ?, ?".
    char[] marks = new char[cols.length];
    Arrays.fill(marks, '?');
    return "replace into " + table + "(" + String.join(", ", cols) + ", sync_stamp) values(" + new String(marks).replace("?", "?, ") + "?)";
  }

  /**
   * Non-key columns, then sync_stamp, then the key where clause; bindForFullUpdate binds in this
   * order.
   */
  @Override protected String getUpdateString() { return "update " + table + " set " + list(keyCount, cols.length, ", ", " = ?") + ", sync_stamp = ?" + keyWhere(); }
  @Override protected String getExistenceQueryString() { return "select exists(select 1 from " + table + keyWhere() + ")"; }

  @Override
  protected boolean bindAllColumns(DbStatement stm, errorInfo err) {
    // Binds whatever object the map holds, typed as it arrived, so JSON and database values bind
    // differently.
    for (int i = 0; i < cols.length; i++) stm.bind(values.get(cols[i]), i + 1, err);
    stm.bind(sync_stamp, cols.length + 1, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err) {
    for (int i = 0; i < keyCount; i++) stm.bind(values.get(cols[i]), i + 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stm, errorInfo err) {
    // With three columns and keyCount 1, n is 2: non-key values take positions 1 and 2, sync_stamp
    // takes 3, and the key takes n + 2 = 4.
    int n = cols.length - keyCount;
    for (int i = 0; i < n; i++) stm.bind(values.get(cols[keyCount + i]), i + 1, err);
    stm.bind(sync_stamp, n + 1, err);
    for (int i = 0; i < keyCount; i++) stm.bind(values.get(cols[i]), n + 2 + i, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
    // Query parameters count from 0, so key i goes to position i.
    for (int i = 0; i < keyCount; i++) query.setParameter(values.get(cols[i]), i);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery query) {
    // The cast null selects the String overload, so after a load every column is text and integer
    // and bool parse it.
    for (int i = 0; i < cols.length; i++) values.put(cols[i], query.getValue(i, (String) null));
    sync_stamp = query.getValue(cols.length, sync_stamp);
  }
}

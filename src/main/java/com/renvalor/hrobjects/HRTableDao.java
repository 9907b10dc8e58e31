/*
 * Maps one row of a table onto the value array v, using the column list held by a Table, and
 * builds from that list every SQL string and parameter binding that DbSyncableDao asks for.
 * Subclasses return a Table from table() and read or write columns by index through the typed
 * accessors. Values come from three places: emptyValues copies the defaults, fromWebServiceValues
 * reads JSON, and getDbValues reads a query row; the last two then call onLoaded. Each SQL string
 * must agree with its binder on parameter order. Insert and replace take all columns and then
 * sync_stamp, while update takes the non-key columns, then sync_stamp, then the keys.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A synced row whose columns are described by a Table: column names with default values (their
 * types say how a column is read), the first keys columns form the primary key and the first
 * iterKeys columns filter the full iterator. sync_stamp is stored after the last column; like the
 * sync context's stamp, emptyValues leaves it as it is.
 */
public abstract class HRTableDao extends DbSyncableDao {
  /**
   * Holds the column names and their defaults in table order, so the key columns and the iterator
   * filter columns must be listed first.
   */
  public static final class Table {
    final String name, cols, order;
    final String[] names;
    final Object[] defs;
    final int keys, iterKeys;

    /** colsAndDefaults: name1, default1, name2, default2, ... */
    public Table(String name, int keys, int iterKeys, String order, Object... colsAndDefaults) {
      this.name = name;
      this.keys = keys;
      this.iterKeys = iterKeys;
      this.order = order;
      // Pairs are read two at a time, so six arguments give three columns, and an odd trailing
      // argument is dropped by the integer division.
      names = new String[colsAndDefaults.length / 2];
      defs = new Object[names.length];
      for (int i = 0; i < names.length; i++) {
        names[i] = (String) colsAndDefaults[2 * i];
        defs[i] = colsAndDefaults[2 * i + 1];
      }
      // For columns company_id and currency_id this gives "company_id, currency_id, sync_stamp",
      // which serves as both the select list and the insert column list.
      cols = String.join(", ", names) + ", sync_stamp";
    }

    public String getName() { return name; }

    public int getKeyCount() { return keys; }

    /**
     * Falls back to the first column when no order was given, but getFullIteratorString adds an
     * order by only for a non-null order.
     */
    public String getOrder() { return order == null ? names[0] : order; }

    String where(int n) {
      StringBuilder sb = new StringBuilder();
      // For example, where(2) gives " where company_id = ? and currency_id = ?" and where(0) gives
      // "", which is no filter. The leading space lets the result go straight after a table name.
      for (int i = 0; i < n; i++) sb.append(i == 0 ? " where " : " and ").append(names[i]).append(" = ?");
      return sb.toString();
    }

    /**
     * The trailing space lets callers append "where ..." directly.
     */
    public String select() { return "select " + cols + " from " + name + " "; }
  }

  /**
   * Slot i holds column names[i], and the array keeps the same length as names for the life of the
   * object.
   */
  protected final Object[] v;

  /**
   * table() is called here, before the subclass's own fields are initialised, so it must return
   * something that already exists, such as a static Table.
   */
  protected HRTableDao() {
    v = new Object[table().names.length];
    emptyValues();
  }

  protected abstract Table table();

  @Override
  public void emptyValues() {
    // Copies the default references into v but leaves sync_stamp as it is.
    System.arraycopy(table().defs, 0, v, 0, v.length);
  }

  /**
   * Each getter casts to the type of the column's default, so an index that points at a column of
   * another type throws ClassCastException.
   */
  protected String str(int i) { return (String) v[i]; }
  protected int num(int i) { return (Integer) v[i]; }
  protected double dbl(int i) { return (Double) v[i]; }
  protected boolean flag(int i) { return (Boolean) v[i]; }
  protected IHRDate date(int i) { return (IHRDate) v[i]; }
  protected IHRDateTime dateTime(int i) { return (IHRDateTime) v[i]; }
  protected IHRDateRange range(int start, int end) { return new HRDateRange(date(start), date(end)); }
  protected void set(int i, Object value) { v[i] = value; }

  /**
   * Does a linear search and returns -1 for a name that is not a column.
   */
  protected int col(String name) { return java.util.Arrays.asList(table().names).indexOf(name); }

  /** Called after the columns were read from the database or the server. */
  protected void onLoaded() {
  }

  /** Fills the columns present in o (same names; dates as ISO strings); the others keep their value. */
  public void fromWebServiceValues(JSONObject o) throws JSONException {
    // A plain JSONObject is copied into a JSONObjectExt so the HR date getters are available.
    JSONObjectExt j = o instanceof JSONObjectExt ? (JSONObjectExt) o : JSONObjectExt.getCopy(o);
    Table t = table();
    for (int i = 0; i < v.length; i++) {
      String n = t.names[i];
      // A missing or null key leaves the current value in place, so a partial JSON object updates
      // only the columns it has.
      if (!j.has(n) || j.isNull(n)) continue;
      Object d = t.defs[i];
      // The type of the default decides how the value is read. Strings are trimmed, and booleans
      // accept true/false or a number, where 0 means false. Date-time is tested before date, so a
      // default that implements both is read as a date-time. A column whose default matches none
      // of these types keeps its value.
      if (d instanceof String) v[i] = j.getString(n).trim();
      else if (d instanceof Integer) v[i] = j.getInt(n);
      else if (d instanceof Long) v[i] = j.getLong(n);
      else if (d instanceof Double) v[i] = j.getDouble(n);
      else if (d instanceof Boolean) v[i] = j.get(n) instanceof Boolean ? j.getBoolean(n) : j.getInt(n) != 0;
      else if (d instanceof IHRDateTime) v[i] = j.getHRDateTime(n);
      else if (d instanceof IHRDate) v[i] = j.getHRDate(n);
    }
    // Runs only after every column has been assigned.
    onLoaded();
  }

  @Override public String getTableName() { return table().name; }
  @Override public String getSelectString() { return table().select(); }
  @Override protected String getSelectByPrimaryKeyString() { return table().select() + table().where(table().keys); }

  @Override
  protected String getFullIteratorString() {
    Table t = table();
    // For HRCarModelHTR this is the select with " where company_id = ? order by description"
    // appended.
    return t.select() + t.where(t.iterKeys) + (t.order == null ? "" : " order by " + t.order);
  }

  @Override protected String getDeleteString() { return "delete from " + table().name + table().where(table().keys); }
  @Override protected String getInsertString() { return write("insert"); }
  @Override protected String getReplaceString() { return write("replace"); }

  /**
   * Starts with one "?" and adds one per column, so there are names.length + 1 placeholders; the
   * extra one is for sync_stamp. Two columns give "?, ?, ?".
   */
  private String write(String verb) {
    StringBuilder q = new StringBuilder("?");
    for (int i = 0; i < v.length; i++) q.append(", ?");
    return verb + " into " + table().name + "(" + table().cols + ") values(" + q + ")";
  }

  @Override
  protected String getUpdateString() {
    Table t = table();
    StringBuilder sb = new StringBuilder("update " + t.name + " set ");
    // Key columns are skipped here and go into the where clause. For htr_car_types this gives
    // "update htr_car_types set description = ?, enabled = ?, sync_stamp = ? where company_id = ?
    // and car_type_id = ?".
    for (int i = t.keys; i < v.length; i++) sb.append(t.names[i]).append(" = ?, ");
    return sb.append("sync_stamp = ?").append(t.where(t.keys)).toString();
  }

  @Override
  protected String getExistenceQueryString() {
    return "select exists(select 1 from " + table().name + table().where(table().keys) + " limit 1)";
  }

  @Override
  protected boolean bindAllColumns(DbStatement st, errorInfo err) {
    // Statement positions are 1-based and follow cols; the method returns true, and bind problems
    // reach the caller only through err.
    for (int i = 0; i < v.length; i++) st.bind(v[i], i + 1, err);
    st.bind(sync_stamp, v.length + 1, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo err) {
    for (int i = 0; i < table().keys; i++) st.bind(v[i], i + 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement st, errorInfo err) {
    // p walks the update placeholders in order: non-key columns, then sync_stamp, then keys.
    int keys = table().keys, p = 1;
    for (int i = keys; i < v.length; i++) st.bind(v[i], p++, err);
    st.bind(sync_stamp, p++, err);
    for (int i = 0; i < keys; i++) st.bind(v[i], p++, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery q, errorInfo err) {
    // Query parameters are 0-based, unlike the 1-based statement binds above.
    for (int i = 0; i < table().keys; i++) q.setParameter(v[i], i);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery q, errorInfo err) {
    // The first iterKeys columns must be set, for example through set(0, companyId), before
    // iterating.
    for (int i = 0; i < table().iterKeys; i++) q.setParameter(v[i], i);
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery q) {
    getDbValues(q, 0);
  }

  /** Reads the columns from position offset of the current row (e.g. of a join). */
  public void getDbValues(DbBaseQuery q, int offset) {
    // offset lets several DAOs read one joined row. A DAO with 3 columns at offset 0 uses
    // positions 0 to 3 including sync_stamp, so the next starts at 4, which is getFieldCount().
    for (int i = 0; i < v.length; i++) {
      // The default is passed as the second argument, and read strings are trimmed.
      v[i] = q.getValue(offset + i, table().defs[i]);
      if (v[i] instanceof String) v[i] = ((String) v[i]).trim();
    }
    sync_stamp = q.getValue(offset + v.length, 0);
    onLoaded();
  }

  /** Number of columns of the select, sync_stamp included. */
  public int getFieldCount() { return v.length + 1; }

  @Override
  protected DbDao factoryNew() {
    try {
      // Needs a no-argument constructor on the subclass that this class can reach; reflection
      // failures are rethrown unchecked.
      return getClass().getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}

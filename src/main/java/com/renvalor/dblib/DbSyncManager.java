package com.renvalor.dblib;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables to purge at the end of a sync run. Each entry may carry values for the leading primary
 * key columns of its table, so that only those rows are purged (e.g. one employee's rows); a date
 * range value matches the dates in it.
 */
public class DbSyncManager {
  private final DbSyncContext context;
  private final List<Object[]> tables = new ArrayList<>();

  DbSyncManager(DbSyncContext context) {
    this.context = context;
  }

  public void addSyncTable(String tableName, Object... keyValues) {
    Object[] entry = new Object[keyValues.length + 1];
    entry[0] = tableName;
    System.arraycopy(keyValues, 0, entry, 1, keyValues.length);
    tables.add(entry);
  }

  /** Deletes the registered rows stamped below the sync level; the list is kept only if asked. */
  public void syncTables(errorInfo err, boolean keepTables) {
    int level = context.getSyncLevel(err);
    for (Object[] entry : tables) {
      if (!err.isAllOk()) break;
      String table = (String) entry[0];
      List<String> keys = primaryKey(table, err);
      if (keys.size() < entry.length - 1) {
        errorItem item = new errorItem();
        item.setNativeErrorMessageIdWithParams(R.string.db_sync_table_keys, table);
        err.addError(item);
        break;
      }
      StringBuilder sql = new StringBuilder("delete from ").append(table).append(" where sync_stamp < ?");
      DbStatement st = new DbStatement();
      List<Object> args = new ArrayList<>();
      for (int i = 1; i < entry.length; i++) {
        // A date range value keeps the rows whose key column falls in it.
        if (entry[i] instanceof IHRDateRange) {
          sql.append(" and ").append(keys.get(i - 1)).append(" between ? and ?");
          args.add(((IHRDateRange) entry[i]).getStartDate());
          args.add(((IHRDateRange) entry[i]).getEndDate());
        } else {
          sql.append(" and ").append(keys.get(i - 1)).append(" = ?");
          args.add(entry[i]);
        }
      }
      st.setSqlString(sql.toString());
      st.bind(level, 1, err);
      for (int i = 0; i < args.size(); i++) st.bind(args.get(i), i + 2, err);
      st.executeUpdateDelete(err);
    }
    if (!keepTables) tables.clear();
  }

  private static List<String> primaryKey(String table, errorInfo err) {
    List<String> keys = new ArrayList<>();
    DbQuery q = new DbQuery();
    q.setSqlString("pragma table_info(" + table + ")");
    if (q.open(err)) {
      while (q.ReadNext(err) == DbQuery.QueryStatus.Ready) {
        int pos = q.getValue("pk", 0);
        if (pos > 0) {
          while (keys.size() < pos) keys.add(null);
          keys.set(pos - 1, q.getValue("name", ""));
        }
      }
      q.close(err);
    }
    return keys;
  }
}

package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrobjects.R;

/**
 * One synchronisation run. create() raises the stored sync level of the database, rows written in
 * the run are stamped with it, and the sync manager then deletes the rows of registered tables
 * that kept an older stamp.
 */
public class DbSyncContext {
  private String dbName;
  private int syncLevel;
  private final DbSyncManager syncManager = new DbSyncManager(this);

  public void create(String dbName, errorInfo err) {
    DbStatement st = new DbStatement();
    st.setSqlString("insert or ignore into sync_levels(db_name, sync_level) values(?, 0)");
    st.bind(dbName, 1, err).executeUpdateDelete(err);
    st.setSqlString("update sync_levels set sync_level = sync_level + 1 where db_name = ?");
    st.bind(dbName, 1, err).executeUpdateDelete(err);
    DbSelect sel = new DbSelect();
    sel.setSqlString("select sync_level from sync_levels where db_name = ?");
    sel.setParameter(dbName, 0);
    if (sel.select(err)) {
      syncLevel = sel.getValue(0, 0);
      this.dbName = dbName;
    }
    sel.close(err);
  }

  public int getSyncLevel(errorInfo err) {
    if (dbName == null) err.addError(new errorItem().setNativeErrorMessageId(R.string.db_sync_context_not_created));
    return syncLevel;
  }

  public void setSyncStamp(DbSyncableDao dao) {
    dao.sync_stamp = syncLevel;
  }

  public DbSyncManager getSyncManager() {
    return syncManager;
  }
}

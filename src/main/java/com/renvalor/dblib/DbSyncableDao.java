package com.renvalor.dblib;

/**
 * A row refreshed from the server: sync_stamp holds the sync level of the download that last
 * wrote it (see DbSyncContext.setSyncStamp), so rows a newer download did not touch can be purged.
 */
public abstract class DbSyncableDao extends DbDao {
  protected int sync_stamp;
}

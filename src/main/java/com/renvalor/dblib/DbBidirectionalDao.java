package com.renvalor.dblib;

/**
 * A synchronised row that can also be changed locally and sent back to the server.
 * local_modified records the local change state (0 = as received) and server_crc the checksum the
 * server gave the row.
 */
public abstract class DbBidirectionalDao extends DbSyncableDao {
  protected short local_modified;
  protected long server_crc;

  public void setLocalModified(short local_modified) {
    this.local_modified = local_modified;
  }

  /** Copies the data fields of dao into this row. */
  public abstract void cloneValues(DbBidirectionalDao dao);

  @Override
  public void emptyValues() {
    local_modified = 0;
    server_crc = 0;
  }
}

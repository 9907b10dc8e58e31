/*
 * Maps one row of tanda_stamp_causes, keyed by cause_id, and shows it as an item in selectable
 * lists. The string getters give the SQL the base DAO runs, and the bind methods fill placeholders
 * in the order of those strings. getDbValues reads the columns in select order and trims both text
 * values.
 */
package com.renvalor.hrobjects.TandA;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

/** Cause that can be given to an attendance stamp (table tanda_stamp_causes). */
public class HRStampCause extends DbDao implements ISelectableItem {
  protected String cause_id = "";
  /**
   * Both fields start as empty strings, and setCauseId and emptyValues keep them non-null.
   */
  protected String description = "";

  public String getCauseId() { return cause_id; }
  public void setCauseId(String cause_id) { this.cause_id = cause_id != null ? cause_id : ""; }

  @Override public String getTableName() { return "tanda_stamp_causes"; }
  @Override public String getSelectString() { return "select cause_id, description from tanda_stamp_causes "; }
  @Override protected String getSelectByPrimaryKeyString() { return getSelectString() + "where cause_id = ?"; }
  /**
   * Sorted by description, then by cause_id for causes with equal descriptions.
   */
  @Override protected String getFullIteratorString() { return getSelectString() + "order by description, cause_id"; }
  @Override protected String getDeleteString() { return "delete from tanda_stamp_causes where cause_id = ?"; }
  @Override protected String getInsertString() { return "insert into tanda_stamp_causes(cause_id, description) values(?, ?)"; }
  @Override protected String getReplaceString() { return "replace into tanda_stamp_causes(cause_id, description) values(?, ?)"; }
  @Override protected String getUpdateString() { return "update tanda_stamp_causes set description = ? where cause_id = ?"; }
  @Override protected String getExistenceQueryString() { return "select exists(select 1 from tanda_stamp_causes where cause_id = ? limit 1)"; }

  @Override
  protected boolean bindAllColumns(DbStatement stm, errorInfo err) {
    stm.bind(cause_id, 1, err).bind(description, 2, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err) {
    stm.bind(cause_id, 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stm, errorInfo err) {
    // The key binds last to match the where clause that follows the set clause.
    stm.bind(description, 1, err).bind(cause_id, 2, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
    query.setParameter(cause_id, 0);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery query) {
    // Trims both values so that surrounding spaces in the stored columns do not reach callers or
    // the list view.
    cause_id = query.getValue(0, cause_id).trim();
    description = query.getValue(1, description).trim();
  }

  @Override
  public DbDao factoryNew() { return new HRStampCause(); }

  @Override
  public void emptyValues() {
    cause_id = "";
    description = "";
  }

  @Override
  public String getItemViewTitle(Context context) { return StringUtilities.isEmpty(description) ? cause_id : description; }

  @Override
  public String getItemViewSubtitle(Context context) { return cause_id; }

  /**
   * No description line is shown: hasItemViewDescription returns false and this returns null.
   */
  @Override
  public String getItemViewDescription(Context context) { return null; }

  @Override
  public boolean hasItemViewSubtitle() { return true; }

  @Override
  public boolean hasItemViewDescription() { return false; }
}

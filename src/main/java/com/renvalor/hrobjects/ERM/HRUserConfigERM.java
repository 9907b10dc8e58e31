/*
 * Maps one erm_user_configs row, keyed by the integer user id, holding three flags. Each flag says
 * whether a document folder asks for the PIN. It follows the same pattern as the employee ERM
 * config: the get...String methods give the SQL, and the bind methods fill that statement's
 * placeholders in order. fromWebServiceValues fills only the flags, so the key must come from
 * setUserId or from a query.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/** ERM configuration of a user: which document folders ask for the PIN. */
public class HRUserConfigERM extends DbSyncableDao {
  /**
   * getDbValues reads indexes 0 to 4 in this order, and bindAllColumns binds positions 1 to 5 in
   * the same order.
   */
  private static final String COLUMNS = "user_id, personal_documents_pin, organizational_folder_pin, company_folder_pin, sync_stamp";

  /**
   * Stays 0 until setUserId or getDbValues sets it, so binds made before either use key 0.
   */
  protected int user_id;
  protected boolean personal_documents_pin;
  protected boolean organizational_folder_pin;
  protected boolean company_folder_pin;

  public static String getTableNameSTATIC() { return "erm_user_configs"; }

  @Override
  public String getTableName() { return getTableNameSTATIC(); }

  @Override
  public String getSelectString() { return "select " + COLUMNS + " from erm_user_configs "; }

  @Override
  protected String getSelectByPrimaryKeyString() { return getSelectString() + "where user_id = ?"; }

  @Override
  protected String getFullIteratorString() { return getSelectString(); }

  @Override
  protected String getDeleteString() { return "delete from erm_user_configs where user_id = ?"; }

  @Override
  protected String getInsertString() { return "insert into erm_user_configs(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

  @Override
  protected String getReplaceString() { return "replace into erm_user_configs(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

  @Override
  protected String getUpdateString() {
    // The flags and sync_stamp come first and user_id last, matching bindForFullUpdate.
    return "update erm_user_configs set personal_documents_pin = ?, organizational_folder_pin = ?, company_folder_pin = ?, sync_stamp = ? where user_id = ?";
  }

  @Override
  protected String getExistenceQueryString() { return "select exists(select 1 from erm_user_configs where user_id = ? limit 1)"; }

  @Override
  protected boolean bindAllColumns(DbStatement st, errorInfo err) {
    // Any bind failure is left in err; the method returns true regardless.
    st.bind(user_id, 1, err).bind(personal_documents_pin, 2, err).bind(organizational_folder_pin, 3, err)
        .bind(company_folder_pin, 4, err).bind(sync_stamp, 5, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo err) {
    st.bind(user_id, 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement st, errorInfo err) {
    // The three flags at 1 to 3, sync_stamp at 4 and user_id at 5 for the where clause.
    st.bind(personal_documents_pin, 1, err).bind(organizational_folder_pin, 2, err).bind(company_folder_pin, 3, err)
        .bind(sync_stamp, 4, err).bind(user_id, 5, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
    // Query parameters count from 0, unlike statement binds.
    qry.setParameter(user_id, 0);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) { return true; }

  @Override
  protected void getDbValues(DbBaseQuery q) {
    // The current field selects the typed overload of getValue.
    user_id = q.getValue(0, user_id);
    personal_documents_pin = q.getValue(1, personal_documents_pin);
    organizational_folder_pin = q.getValue(2, organizational_folder_pin);
    company_folder_pin = q.getValue(3, company_folder_pin);
    sync_stamp = q.getValue(4, sync_stamp);
  }

  @Override
  protected DbDao factoryNew() { return new HRUserConfigERM(); }

  @Override
  public void emptyValues() {
    // user_id is kept, so the cleared object still addresses the same user.
    personal_documents_pin = false;
    organizational_folder_pin = false;
    company_folder_pin = false;
  }

  /** {personal_documents_pin, organizational_folder_pin, company_folder_pin} of the server. */
  public void fromWebServiceValues(JSONObjectExt o) {
    // user_id is untouched here. For example, load the flags from the server, then call
    // setUserId(42), and the binds then use 42 as the key.
    personal_documents_pin = o.optBoolean("personal_documents_pin");
    organizational_folder_pin = o.optBoolean("organizational_folder_pin");
    company_folder_pin = o.optBoolean("company_folder_pin");
  }

  /**
   * Sets only the key; call it before any by-key bind.
   */
  public void setUserId(int user_id) { this.user_id = user_id; }

  /**
   * False when the row was never loaded or the server omitted the flag.
   */
  public boolean getPersonalDocumentsPinRequired() { return personal_documents_pin; }

  public boolean getOrganizationalFolderPinRequired() { return organizational_folder_pin; }

  public boolean getCompanyFolderPinRequired() { return company_folder_pin; }
}

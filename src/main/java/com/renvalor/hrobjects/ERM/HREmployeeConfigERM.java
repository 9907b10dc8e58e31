/*
 * Maps one erm_employee_configs row, keyed by company and employee, to fields and back. The
 * overrides give the DbSyncableDao base the SQL text for each statement and a bind method that
 * fills its placeholders, so each bind method must follow its statement's placeholder order.
 * Values come either from the server through fromWebServiceValues or from a query through
 * getDbValues, whose indexes follow COLUMNS. The inherited sync_stamp is stored after the
 * settings.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHREmpIdent;

/**
 * ERM stamp configuration of an employee. Behaviours: 0 off, 1 checked, 2 checked and mandatory
 * (geofence, time); NFC 1 raw tag text, 2 decoded badge UID.
 */
public class HREmployeeConfigERM extends DbSyncableDao {
  /**
   * One order shared by select, insert and replace; getDbValues reads indexes 0 to 6 in this
   * order, so moving a column here means moving it in bindAllColumns and getDbValues too.
   */
  private static final String COLUMNS = "company_id, emp_id, geofence_check, geofence_warning, nfc_read, time_check, sync_stamp";

  /**
   * The key starts as empty strings, not null, so binding before setEmpIdent or
   * fromWebServiceValues binds empty strings.
   */
  protected String company_id = "";
  protected String emp_id = "";
  /**
   * Behaviour codes are stored as given; nothing here checks their range.
   */
  protected int geofence_check;
  protected boolean geofence_warning;
  protected int nfc_read;
  protected int time_check;

  public static String getTableNameSTATIC() { return "erm_employee_configs"; }

  @Override
  public String getTableName() { return getTableNameSTATIC(); }

  @Override
  public String getSelectString() { return "select " + COLUMNS + " from erm_employee_configs "; }

  @Override
  protected String getSelectByPrimaryKeyString() { return getSelectString() + "where company_id = ? and emp_id = ?"; }

  @Override
  protected String getFullIteratorString() { return getSelectString(); }

  @Override
  protected String getDeleteString() { return "delete from erm_employee_configs where company_id = ? and emp_id = ?"; }

  @Override
  protected String getInsertString() { return "insert into erm_employee_configs(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?)"; }

  @Override
  protected String getReplaceString() { return "replace into erm_employee_configs(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?)"; }

  @Override
  protected String getUpdateString() {
    // Settings and sync_stamp come first and the key last, which is why bindForFullUpdate binds
    // the key at positions 6 and 7.
    return "update erm_employee_configs set geofence_check = ?, geofence_warning = ?, nfc_read = ?, time_check = ?, sync_stamp = ? where company_id = ? and emp_id = ?";
  }

  @Override
  protected String getExistenceQueryString() {
    return "select exists(select 1 from erm_employee_configs where company_id = ? and emp_id = ? limit 1)";
  }

  @Override
  protected boolean bindAllColumns(DbStatement st, errorInfo err) {
    // Positions 1 to 7 follow COLUMNS. Bind problems are reported only through err and the method
    // returns true anyway, so callers must check err.
    st.bind(company_id, 1, err).bind(emp_id, 2, err).bind(geofence_check, 3, err).bind(geofence_warning, 4, err)
        .bind(nfc_read, 5, err).bind(time_check, 6, err).bind(sync_stamp, 7, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo err) {
    st.bind(company_id, 1, err).bind(emp_id, 2, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement st, errorInfo err) {
    // Binds the same values as bindAllColumns in a different order: the four settings and
    // sync_stamp at 1 to 5, then the key at 6 and 7 for the where clause.
    st.bind(geofence_check, 1, err).bind(geofence_warning, 2, err).bind(nfc_read, 3, err).bind(time_check, 4, err)
        .bind(sync_stamp, 5, err).bind(company_id, 6, err).bind(emp_id, 7, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
    // Query parameters count from 0, while statement binds count from 1.
    qry.setParameter(company_id, 0);
    qry.setParameter(emp_id, 1);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) { return true; }

  @Override
  protected void getDbValues(DbBaseQuery q) {
    // Each call passes the current field, and its type selects the String, int or boolean overload
    // of getValue.
    company_id = q.getValue(0, company_id);
    emp_id = q.getValue(1, emp_id);
    geofence_check = q.getValue(2, geofence_check);
    geofence_warning = q.getValue(3, geofence_warning);
    nfc_read = q.getValue(4, nfc_read);
    time_check = q.getValue(5, time_check);
    sync_stamp = q.getValue(6, sync_stamp);
  }

  @Override
  protected DbDao factoryNew() { return new HREmployeeConfigERM(); }

  @Override
  public void emptyValues() {
    // Clears only the settings and keeps company_id and emp_id, so a cleared object still points
    // at the same row.
    geofence_check = 0;
    geofence_warning = false;
    nfc_read = 0;
    time_check = 0;
  }

  /** {company_id, emp_id, geofence_check, geofence_warning, nfc_read, time_check} of the server. */
  public void fromWebServiceValues(JSONObjectExt o) {
    // The ids are trimmed; absent keys fall back to the opt defaults of the object.
    company_id = o.optString("company_id", "").trim();
    emp_id = o.optString("emp_id", "").trim();
    geofence_check = o.optInt("geofence_check");
    geofence_warning = o.optBoolean("geofence_warning");
    nfc_read = o.optInt("nfc_read");
    time_check = o.optInt("time_check");
  }

  /**
   * Sets only the key and leaves the settings as they are, so call it before any by-key statement
   * or query binds the key.
   */
  public void setEmpIdent(IHREmpIdent ident) {
    company_id = ident.getCompanyId();
    emp_id = ident.getEmpId();
  }

  /**
   * Returns the stored code unchanged; callers decide what each code means.
   */
  public int getGeofenceCheckBehaviour() { return geofence_check; }

  public boolean getGeofenceWarningMessage() { return geofence_warning; }

  public int getNfcReadBehaviour() { return nfc_read; }

  public int getTimeCheckBehaviour() { return time_check; }
}

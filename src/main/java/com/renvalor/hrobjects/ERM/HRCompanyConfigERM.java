/*
 * Stores one company's health-check settings as a row of erm_company_configs keyed by company_id.
 * The check form is kept as the serialized bytes of a protobuf CheckForm and parsed back on
 * demand. fromProto copies the server's flags but not the form, which setHealthCheckFormProto sets
 * separately. All SQL strings and binders follow the column order of COLUMNS.
 */
package com.renvalor.hrobjects.ERM;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckConfig;

/** Health-check configuration of a company: enabled flag, disclaimer document and check form. */
public class HRCompanyConfigERM extends DbSyncableDao {
  /**
   * getDbValues reads these columns by position 0 to 4, and bindAllColumns binds them at 1 to 5.
   */
  private static final String COLUMNS = "company_id, enabled, disclaimer_dms_id, health_check_form, sync_stamp";

  protected String company_id = "";
  protected boolean enabled;
  protected long disclaimer_dms_id;
  /**
   * Holds the serialized CheckForm, where null or an empty array both mean there is no form.
   */
  protected byte[] health_check_form;

  public static String getTableNameSTATIC() { return "erm_company_configs"; }

  @Override
  public String getTableName() { return getTableNameSTATIC(); }

  @Override
  public String getSelectString() { return "select " + COLUMNS + " from erm_company_configs "; }

  @Override
  protected String getSelectByPrimaryKeyString() { return getSelectString() + "where company_id = ?"; }

  @Override
  protected String getFullIteratorString() { return getSelectString(); }

  @Override
  protected String getDeleteString() { return "delete from erm_company_configs where company_id = ?"; }

  @Override
  protected String getInsertString() { return "insert into erm_company_configs(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

  @Override
  protected String getReplaceString() { return "replace into erm_company_configs(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

  @Override
  protected String getUpdateString() {
    // company_id is bound last, at position 5, by bindForFullUpdate because it follows the four
    // updated columns.
    return "update erm_company_configs set enabled = ?, disclaimer_dms_id = ?, health_check_form = ?, sync_stamp = ? where company_id = ?";
  }

  @Override
  protected String getExistenceQueryString() { return "select exists(select 1 from erm_company_configs where company_id = ? limit 1)"; }

  @Override
  protected boolean bindAllColumns(DbStatement st, errorInfo err) {
    st.bind(company_id, 1, err).bind(enabled, 2, err).bind(disclaimer_dms_id, 3, err).bind(health_check_form, 4, err).bind(sync_stamp, 5, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo err) {
    st.bind(company_id, 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement st, errorInfo err) {
    st.bind(enabled, 1, err).bind(disclaimer_dms_id, 2, err).bind(health_check_form, 3, err).bind(sync_stamp, 4, err).bind(company_id, 5, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
    qry.setParameter(company_id, 0);
    return true;
  }

  /**
   * The full iterator has no where clause, so there is nothing to bind and it walks every company
   * row.
   */
  @Override
  protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) { return true; }

  @Override
  protected void getDbValues(DbBaseQuery q) {
    company_id = q.getValue(0, company_id);
    enabled = q.getValue(1, enabled);
    disclaimer_dms_id = q.getValue(2, disclaimer_dms_id);
    // Unlike the other columns, the default here is an empty array rather than the current field
    // value, and getHealthCheckFormProto treats it the same as null.
    health_check_form = q.getValue(3, new byte[0]);
    sync_stamp = q.getValue(4, sync_stamp);
  }

  @Override
  protected DbDao factoryNew() { return new HRCompanyConfigERM(); }

  @Override
  public void emptyValues() {
    // company_id is kept, so the emptied object still names its row.
    enabled = false;
    disclaimer_dms_id = 0;
    health_check_form = null;
  }

  public void fromProto(HrWsErmGetCheckConfig.GetCheckConfigResponse.CompanyConfig proto) {
    // The id is trimmed before it becomes the key, so lookups must use the trimmed form.
    // health_check_form is left unchanged.
    company_id = proto.getCompanyId().trim();
    enabled = proto.getEnabled();
    disclaimer_dms_id = proto.getDisclaimerDmsId();
  }

  public void setCompanyId(String company_id) { this.company_id = company_id; }

  public boolean getEnabled() { return enabled; }

  public long getDisclaimerDmsId() { return disclaimer_dms_id; }

  /** The stored check form, or null when there is none. */
  public CheckFormData.CheckForm getHealthCheckFormProto() {
    if (health_check_form == null || health_check_form.length == 0) return null;
    try {
      return CheckFormData.CheckForm.parseFrom(health_check_form);
    } catch (InvalidProtocolBufferException e) {
      return null;
    }
  }

  public void setHealthCheckFormProto(CheckFormData.CheckForm form) {
    // A null form stores null, which reads back as no form.
    health_check_form = form != null ? form.toByteArray() : null;
  }
}

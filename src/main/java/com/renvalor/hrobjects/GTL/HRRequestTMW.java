/*
 * Base of the teamwork request tables: a subclass gives its key columns and extra columns, and the
 * shared columns sit between them. Rows arrive through fromWebServiceValues, which turns dates and
 * status into their stored forms, are sent through serializeToWebService_SendRequest, and are
 * found again by company, main entity and start date. deleteByRange clears the server rows of a
 * table whose period meets a range, and the local drafts are kept.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.IHRRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A teamwork request on a main entity over a period. Web service rows: idrequest, company_id,
 * entity_type_id, entity_value, entity_description, start_date, end_date (ISO), status (HRW code),
 * allow_modify, notes, wf_group_description, and the columns the subclass adds.
 */
public abstract class HRRequestTMW extends HRColumnsDao implements IHRRequestTMW {
  /**
   * Columns shared by every teamwork request table, placed after the subclass keys.
   */
  private static final String[] COMMON = {"company_id", "entity_type_id", "entity_value", "entity_description",
      "start_date", "end_date", "status", "allow_modify", "notes", "wf_group_description"};

  protected HRRequestTMW(String table, String[] keys, String... extra) {
    // The key count is the number of subclass keys. For budget details the columns are req_number
    // and version, then the 10 shared ones, then minute: 13 columns, 2 of them keys.
    super(table, keys.length, join(keys, extra));
  }

  private static String[] join(String[] keys, String[] extra) {
    List<String> l = new ArrayList<>(Arrays.asList(keys));
    l.addAll(Arrays.asList(COMMON));
    l.addAll(Arrays.asList(extra));
    return l.toArray(new String[0]);
  }

  /** Takes the web-service row; dates become yyyymmdd and the status its app code. */
  public void fromWebServiceValues(JSONObjectExt o) throws Exception {
    // Clearing first keeps columns missing from the new row from surviving out of an earlier one.
    values.clear();
    super.fromWebServiceValues(o);
    set("req_number", o.getInt("idrequest"));
    set("start_date", o.getHRDate("start_date").toDbField());
    set("end_date", o.getHRDate("end_date").toDbField());
    // A missing or unknown status is stored as ServerDraft.
    IHRRequest.RequestStatus s = IHRRequest.RequestStatus.fromHRcodeHRW(o.optString("status"));
    set("status", (s != null ? s : IHRRequest.RequestStatus.ServerDraft).getAppCode());
  }

  /** Deletes the server rows (not local drafts) of the table whose period meets the range. */
  protected static void deleteByRange(String table, IHRDateRange range, errorInfo err) {
    if (!err.isAllOk()) return;
    DbStatement st = new DbStatement();
    // An overlap test: for a range from the 10th to the 20th, a row from the 5th to the 12th is
    // deleted and a row from the 21st to the 30th is not.
    st.setSqlString("delete from " + table + " where status <> ? and start_date <= ? and end_date >= ?");
    st.bind(IHRRequest.RequestStatus.LocalDraft.getAppCode(), 1, err).bind(range.getEndDate(), 2, err)
        .bind(range.getStartDate(), 3, err);
    st.executeUpdateDelete(err);
  }

  public int getReqNumber() { return integer("req_number"); }
  public void setReqNumber(int number) { set("req_number", number); }
  @Override public String getCompanyId() { return str("company_id"); }
  @Override public IHREntity.EntityType getEntityTypeId() { return IHREntity.EntityType.fromHRcode(str("entity_type_id")); }
  @Override public String getEntityValue() { return str("entity_value"); }
  @Override public String getEntityDescription() { return str("entity_description"); }
  @Override public IHRDate getStartDate() { return date("start_date"); }
  @Override public IHRDate getEndDate() { return date("end_date"); }
  @Override public IHRDateRange getRange() { return new HRDateRange(getStartDate(), getEndDate()); }
  /**
   * The reference month is the month of the start date.
   */
  @Override public IHRYearMonth getRefMoth() { return getStartDate().getYearMonth(); }
  @Override public IHRRequest.RequestStatus getStatus() { return IHRRequest.RequestStatus.fromAppCode(integer("status")); }
  @Override public boolean getAllowModify() { return bool("allow_modify"); }
  @Override public String getNotes() { return str("notes"); }
  @Override public void setNotes(String notes) { set("notes", notes); }
  public String getWorkFlowGroupDescription() { return str("wf_group_description"); }

  /** Teamwork rows (gtl_timesheet_items of module TMW) of the main entity in the period changed locally. */
  @Override
  public boolean existWorkedModifiedRows() {
    // Uses its own error holder, so a failed query yields false and no error reaches the caller.
    errorInfo err = new errorInfo();
    IHREntity.EntityType type = getEntityTypeId();
    // A request without an entity type has no ent_ column to check.
    if (type == null) return false;
    DbSelect sel = new DbSelect();
    sel.setSqlString("select exists(select 1 from gtl_timesheet_items where wf_module_id = ? and company_id = ?"
        + " and item_date between ? and ? and ent_" + type.getHRcode() + " = ? and local_modified <> 0)");
    sel.setParameter(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode(), 0).setParameter(getCompanyId(), 1)
        .setParameter(getStartDate(), 2).setParameter(getEndDate(), 3).setParameter(getEntityValue(), 4);
    // exists gives 0 or 1, so any nonzero value means a changed row was found.
    return sel.select(err) && sel.getValue(0, 0) != 0;
  }

  /** The request to send: its key, main entity, period and notes. */
  @Override
  public JSONObjectExt serializeToWebService_SendRequest(errorInfo error) throws Exception {
    JSONObjectExt o = new JSONObjectExt();
    o.put("idrequest", getReqNumber());
    o.put("company_id", getCompanyId());
    // Sends the raw type code rather than the decoded type.
    o.put("entity_type_id", str("entity_type_id"));
    o.put("entity_value", getEntityValue());
    o.put("start_date", getStartDate().toISO8601());
    o.put("end_date", getEndDate().toISO8601());
    o.put("notes", getNotes());
    return o;
  }

  /** The stored request of the same table, company, main entity and start date; null if none. */
  @Override
  public IHRRequestTMW getRequestByEntityAndPeriod(errorInfo error) {
    DbSelect sel = new DbSelect();
    // Matching uses only the start date; two rows with the same start and different ends both
    // match.
    sel.setSqlString(getSelectString() + "where company_id = ? and entity_type_id = ? and entity_value = ? and start_date = ?");
    sel.setParameter(getCompanyId(), 0).setParameter(str("entity_type_id"), 1).setParameter(getEntityValue(), 2)
        .setParameter(getStartDate(), 3);
    if (!sel.select(error)) return null;
    // factoryNew makes the object of the subclass type, which is filled from the selected row.
    HRRequestTMW r = (HRRequestTMW) factoryNew();
    r.getDbValues(sel);
    return r;
  }
}

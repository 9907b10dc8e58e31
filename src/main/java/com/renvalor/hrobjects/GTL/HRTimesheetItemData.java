package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetItemData;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrinterfaces.IHRReason;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.app.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of worked hours (table gtl_timesheet_items) of an employee on a day for a workflow module
 * (TSH timesheet, TMW teamwork): kind (O ordinary, S overtime), entities ent_1..ent_6, reason,
 * minutes and optionally the interval start_min..end_min (minutes from midnight, the end may pass
 * 1440). The web service sends the same names, item_date as ISO date, plus noteday.
 */
public class HRTimesheetItemData extends HRColumnsDao implements IHRTimesheetItemData {
  private static final String[] ENTS = {"ent_1", "ent_2", "ent_3", "ent_4", "ent_5", "ent_6"};
  /** True for rows read from the database (they keep their item number when saved). */
  public boolean persistent;
  public boolean local_modified;

  public HRTimesheetItemData() {
    super(getTableNameSTATIC(), 5, "company_id", "emp_id", "item_date", "wf_module_id", "item_nr", "worked_type", "ent_1",
        "ent_2", "ent_3", "ent_4", "ent_5", "ent_6", "reason_id", "start_min", "end_min", "minute", "notes", "crc",
        "local_modified");
  }

  public static String getTableNameSTATIC() { return "gtl_timesheet_items"; }

  @Override protected HRTimesheetItemData factoryNew() { return new HRTimesheetItemData(); }

  @Override
  public void emptyValues() {
    super.emptyValues();
    persistent = false;
    local_modified = false;
  }

  /** A new row of the kind for the employee, day and module, with no hours. */
  static HRTimesheetItemData create(IHREmpIdent emp, IHRDate date, ItemKind kind, IHRRequest.WorkflowModule module) {
    HRTimesheetItemData d = new HRTimesheetItemData();
    d.setHREmpIdent(emp);
    d.setItemDate(date);
    d.set("wf_module_id", module.getHRcode());
    d.set("worked_type", kind.getHRcode());
    d.set("start_min", -1);
    d.set("end_min", -1);
    d.set("minute", 0);
    return d;
  }

  public void setHREmpIdent(IHREmpIdent emp) {
    set("company_id", emp.getCompanyId());
    set("emp_id", emp.getEmpId());
  }

  public IHREmpIdent getHREmpIdent() { return new HREmpIdent(str("company_id"), str("emp_id")); }
  public IHRDate getItemDate() { return date("item_date"); }
  public void setItemDate(IHRDate date) { set("item_date", date.toDbField()); }
  public int getItemNr() { return integer("item_nr"); }
  public void setItemNr(int nr) { set("item_nr", nr); }
  public ItemKind getWorkedTypeId() { return ItemKind.fromHRcode(str("worked_type")); }
  void setWorkedTypeId(ItemKind kind) { set("worked_type", kind.getHRcode()); }
  public String getEntityByType(IHREntity.EntityType type) { return type == null ? "" : str("ent_" + type.getHRcode()); }
  void setEntityByType(IHREntity.EntityType type, String value) { set("ent_" + type.getHRcode(), value); }
  public String getHrReasonId() { return str("reason_id"); }
  void setHrReasonId(String id) { set("reason_id", id); }
  public long getCrc() { return values.get("crc") == null ? 0 : Long.parseLong(str("crc")); }
  public void setCrc(long crc) { set("crc", crc); }
  int getMinutes() { return integer("minute"); }
  int getStartMin() { return values.get("start_min") == null ? -1 : integer("start_min"); }
  int getEndMin() { return values.get("end_min") == null ? -1 : integer("end_min"); }
  String getNotes() { return str("notes"); }
  void setNotes(String notes) { set("notes", notes); }

  /** Hours (minutes and interval, -1 for none) as entered; marks the row changed. */
  void setHours(int minutes, int startMin, int endMin) {
    set("minute", minutes);
    set("start_min", startMin);
    set("end_min", endMin);
    local_modified = true;
  }

  void modified() { local_modified = true; }

  public IHRReason.TimesheetUsage getTimesheetUsage() {
    return getWorkedTypeId() == ItemKind.Overtime ? IHRReason.TimesheetUsage.Overtime : IHRReason.TimesheetUsage.Ordinary;
  }

  /** Same day, module and entities: the ordinary and overtime rows of one event. */
  public boolean isSameTimesheetEvent(HRTimesheetItemData other) {
    if (other == null || getItemDate().toDbField() != other.getItemDate().toDbField() || !str("wf_module_id").equals(other.str("wf_module_id")))
      return false;
    for (String e : ENTS) if (!str(e).equals(other.str(e))) return false;
    return true;
  }

  void copyEntities(HRTimesheetItemData from) {
    for (String e : ENTS) set(e, from.str(e));
  }

  @Override
  public boolean doReplace(errorInfo err) {
    set("local_modified", local_modified ? 1 : 0);
    return super.doReplace(err);
  }

  @Override
  protected void getDbValues(com.renvalor.dblib.DbBaseQuery query) {
    super.getDbValues(query);
    local_modified = bool("local_modified");
  }

  /** Gives the row the next free item number of its employee, day and module. */
  public void getNextItemNumber(errorInfo err) {
    DbSelect sel = new DbSelect();
    sel.setSqlString("select coalesce(max(item_nr), 0) + 1 from gtl_timesheet_items where company_id = ? and emp_id = ?"
        + " and item_date = ? and wf_module_id = ?");
    sel.setParameter(str("company_id"), 0).setParameter(str("emp_id"), 1).setParameter(integer("item_date"), 2)
        .setParameter(str("wf_module_id"), 3);
    if (sel.select(err)) setItemNr(sel.getValue(0, 1));
  }

  /**
   * The next timesheet (TSH) row of the employee in the range, by day and number, or null after
   * the last; the query also gives the entity descriptions desc_e0.. in configured order.
   */
  public HRTimesheetItemData iterateTimesheetEvents(DbIteratorContainer container, IHREmpIdent emp, IHRDateRange dates, errorInfo err) {
    if (!container.isInitialized()) {
      container.setQryString(getSelectString().replace(" from ", descColumns("a") + " from ").replace(getTableName() + " ", getTableName() + " a ")
          + "where company_id = ? and emp_id = ? and item_date between ? and ? and wf_module_id = ? order by item_date, item_nr");
      container.getStmtIterate().setParameter(emp.getCompanyId(), 0).setParameter(emp.getEmpId(), 1)
          .setParameter(dates.getStartDate(), 2).setParameter(dates.getEndDate(), 3)
          .setParameter(IHRRequest.WorkflowModule.WF_Timesheet.getHRcode(), 4);
    }
    return (HRTimesheetItemData) iterateOnNew(container, err);
  }

  /** Description columns desc_e0.. of the entities configured for timesheets (module AP405), row alias a. */
  static String descColumns(String alias) {
    StringBuilder sb = new StringBuilder();
    List<HREntitiesMgr.EntityItem> ents = timesheetEntities();
    for (int i = 0; i < ents.size(); i++) {
      String t = ents.get(i).getType().getHRcode();
      sb.append(", (select e.description from gtl_entities e where e.company_id = ").append(alias)
          .append(".company_id and e.entity_type_id = '").append(t).append("' and e.entity_value = ").append(alias)
          .append(".ent_").append(t).append(") as desc_e").append(i);
    }
    return sb.toString();
  }

  static List<HREntitiesMgr.EntityItem> timesheetEntities() {
    Object cfg = AppConfiguration.getModel().getModule("AP405").getModuleConfig();
    HREntitiesMgr mgr = cfg instanceof HRModuleConfigGTL ? ((HRModuleConfigGTL) cfg).getEntitiesManager() : null;
    return mgr != null ? mgr.getEntities() : new ArrayList<>();
  }

  /** Takes a row of the web service for the module; the item number stays (the caller numbers the rows). */
  public void fromWebServiceValues(JSONObjectExt o, IHRRequest.WorkflowModule module) throws org.json.JSONException {
    Object nr = values.get("item_nr");
    values.clear();
    fromWebServiceValues(o);
    set("item_nr", nr);
    set("item_date", o.getHRDate("item_date").toDbField());
    set("wf_module_id", module.getHRcode());
    if (!o.has("start_min")) set("start_min", -1);
    if (!o.has("end_min")) set("end_min", -1);
    local_modified = o.optInt("local_modified", 0) != 0;
    persistent = false;
  }

  public JSONObjectExt serializeToWebService(IHREmpIdent emp, IHRRequest.WorkflowModule module, String dayNotes) throws org.json.JSONException {
    JSONObjectExt o = new JSONObjectExt();
    o.put("company_id", emp != null ? emp.getCompanyId() : str("company_id"));
    o.put("emp_id", emp != null ? emp.getEmpId() : str("emp_id"));
    o.put("item_date", getItemDate().toISO8601());
    o.put("wf_module_id", module.getHRcode());
    o.put("item_nr", getItemNr());
    o.put("worked_type", str("worked_type"));
    for (String e : ENTS) o.put(e, str(e));
    o.put("reason_id", getHrReasonId());
    o.put("start_min", getStartMin());
    o.put("end_min", getEndMin());
    o.put("minute", getMinutes());
    o.put("notes", getNotes());
    o.put("noteday", dayNotes == null ? "" : dayNotes);
    o.put("crc", getCrc());
    o.put("local_modified", local_modified ? 1 : 0);
    return o;
  }

  /** Deletes the employee's timesheet (TSH) rows in the range. */
  public void deleteDayRangeData(IHRDateRange range, errorInfo err) {
    delete("company_id = ? and emp_id = ? and wf_module_id = ? and item_date between ? and ?", err, str("company_id"),
        str("emp_id"), IHRRequest.WorkflowModule.WF_Timesheet.getHRcode(), range.getStartDate(), range.getEndDate());
  }

  /** Deletes the teamwork rows in the range on the request's company and main entity. */
  public void deleteDayRangeDataByRequestTMW(IHRDateRange range, IHRRequestTMW tmw, errorInfo err) {
    delete("company_id = ? and wf_module_id = ? and ent_" + tmw.getEntityTypeId().getHRcode() + " = ? and item_date between ? and ?",
        err, tmw.getCompanyId(), IHRRequest.WorkflowModule.WF_Teamwork.getHRcode(), tmw.getEntityValue(), range.getStartDate(),
        range.getEndDate());
  }

  /** Deletes the teamwork rows of the employees in the range; an empty list means every employee. */
  public static void deleteDayRangeDataTMW(IHREmpIdentList emps, IHRDateRange range, errorInfo err) {
    String tmw = IHRRequest.WorkflowModule.WF_Teamwork.getHRcode();
    if (emps == null || emps.getEmpIdents().isEmpty())
      delete("wf_module_id = ? and item_date between ? and ?", err, tmw, range.getStartDate(), range.getEndDate());
    else for (IHREmpIdent e : emps.getEmpIdents())
      delete("company_id = ? and emp_id = ? and wf_module_id = ? and item_date between ? and ?", err, e.getCompanyId(),
          e.getEmpId(), tmw, range.getStartDate(), range.getEndDate());
  }

  private static void delete(String where, errorInfo err, Object... args) {
    if (!err.isAllOk()) return;
    DbStatement st = new DbStatement();
    st.setSqlString("delete from gtl_timesheet_items where " + where);
    for (int i = 0; i < args.length; i++) st.bind(args[i], i + 1, err);
    st.executeUpdateDelete(err);
  }

  /** The crc of each day of the range holding timesheet rows: [{item_date, crc}]. */
  public static JSONArray getCRCsArraySerializedToWebService(IHREmpIdent emp, IHRDateRange dates, errorInfo err) {
    return crcs("gtl_timesheet_items", "and wf_module_id = '" + IHRRequest.WorkflowModule.WF_Timesheet.getHRcode() + "' ", emp, dates, err);
  }

  static JSONArray crcs(String table, String filter, IHREmpIdent emp, IHRDateRange dates, errorInfo err) {
    JSONArray res = new JSONArray();
    DbQuery q = new DbQuery();
    q.setSqlString("select item_date, max(crc) from " + table + " where company_id = ? and emp_id = ? and item_date between ? and ? "
        + filter + "group by item_date order by item_date");
    q.setParameter(emp.getCompanyId(), 0).setParameter(emp.getEmpId(), 1).setParameter(dates.getStartDate(), 2)
        .setParameter(dates.getEndDate(), 3);
    if (q.open(err)) {
      try {
        while (q.ReadNext(err) == DbQuery.QueryStatus.Ready)
          res.put(new JSONObject().put("item_date", q.getValue(0, dates.getStartDate()).toISO8601()).put("crc", q.getValue(1, 0L)));
      } catch (org.json.JSONException e) {
        err.addError(e);
      }
      q.close(err);
    }
    return res;
  }
}

/*
 * Reads and writes one produced-quantity row, whose values live in the inherited column map; the
 * first 4 columns (company, employee, date, item number) form the key. The change flag
 * local_modified is kept in a field: setQuantityValue and onEntitySet raise it, doReplace copies
 * it into the map before writing, and getDbValues reads it back after loading. Entity codes sit in
 * ent_1..ent_6, addressed by type code, and a lazily built HREntitiesTuple for module AP405 is
 * kept beside them. Rows come from create, from range iteration or from web-service JSON, and
 * getNextItemNumber numbers a new row before it is stored.
 */
package com.renvalor.hrobjects.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREntitiesTupleContainer;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A produced quantity of an employee's day on an entity combination (table
 * gtl_timesheet_quantities); item_nr 0 means not stored yet. Web-service rows use the same names,
 * item_date as ISO date.
 */
public class HRProductionQuantityItemData extends HRColumnsDao implements HRTimesheetCalendarItem, IHREntitiesTupleContainer {
  /**
   * Timesheet holding this row; canModify and isEventAttachedToOwner are false while it is null.
   */
  public HRTimesheet owner;
  public long calendar_id;
  /**
   * 1 once the value or an entity was changed in memory, 0 after emptyValues or a load of an
   * unchanged row.
   */
  public int local_modified;
  /**
   * Cached by getEntitiesTuple and dropped by emptyValues, so a reused object never keeps the
   * idents of an earlier row.
   */
  private HREntitiesTuple tuple;

  public HRProductionQuantityItemData() {
    super(getTableNameSTATIC(), 4, "company_id", "emp_id", "item_date", "item_nr", "quantity_id", "quantity_value", "ent_1",
        "ent_2", "ent_3", "ent_4", "ent_5", "ent_6", "crc", "local_modified");
  }

  public static String getTableNameSTATIC() { return "gtl_timesheet_quantities"; }

  @Override protected HRProductionQuantityItemData factoryNew() { return new HRProductionQuantityItemData(); }

  /** A new quantity (value 0) of the employee's day. */
  static HRProductionQuantityItemData create(IHREmpIdent emp, IHRDate date, String quantityId) {
    HRProductionQuantityItemData q = new HRProductionQuantityItemData();
    q.set("company_id", emp.getCompanyId());
    q.set("emp_id", emp.getEmpId());
    q.set("item_date", date.toDbField());
    // Item number 0 keeps isSerialized false until getNextItemNumber assigns a real number.
    q.set("item_nr", 0);
    q.set("quantity_id", quantityId);
    // Written with set rather than setQuantityValue, so a freshly created row starts with
    // local_modified still 0.
    q.set("quantity_value", 0d);
    return q;
  }

  @Override
  public void emptyValues() {
    super.emptyValues();
    local_modified = 0;
    tuple = null;
  }

  public IHREmpIdent getHREmpIdent() { return new HREmpIdent(str("company_id"), str("emp_id")); }
  public IHRDate getItemDate() { return date("item_date"); }
  @Override public IHRDate getReferenceDate() { return getItemDate(); }
  public int getItemNr() { return integer("item_nr"); }
  public void setItemNr(int nr) { set("item_nr", nr); }
  public boolean isSerialized() { return getItemNr() > 0; }
  /**
   * A missing crc reads as 0; otherwise the stored text is parsed as a long.
   */
  public long getCrc() { return values.get("crc") == null ? 0 : Long.parseLong(str("crc")); }
  public void setCrc(long crc) { set("crc", crc); }
  public String getQuantityId() { return str("quantity_id"); }
  /**
   * A missing value reads as 0, the same value that create and clear store.
   */
  public double getQuantityValue() { return values.get("quantity_value") == null ? 0 : Double.parseDouble(str("quantity_value")); }

  public void setQuantityValue(double value) {
    set("quantity_value", value);
    // Any assignment, even of the current value, marks the row changed; clear relies on this so a
    // reset to 0 is still written and sent.
    local_modified = 1;
  }

  /**
   * The column name is built from the type code, so a type coded 3 reads ent_3; a null type gives
   * "".
   */
  public String getEntityByType(IHREntity.EntityType type) { return type == null ? "" : str("ent_" + type.getHRcode()); }
  public boolean isEventAttachedToOwner() { return owner != null; }
  @Override public boolean canModify() { return owner != null && owner.canModify(); }
  @Override public boolean hasDuration() { return false; }
  @Override public IHRInterval getDuration() { return null; }

  @Override
  public HREntitiesTuple getEntitiesTuple() {
    // Built on first use with this row as its container and the AP405 module from the app model.
    if (tuple == null) tuple = new HREntitiesTuple(this, AppConfiguration.getModel().getModule("AP405"));
    return tuple;
  }

  /** Takes the entity codes (and descriptions) of the tuple. */
  public void setEntitiesTuple(HREntitiesTuple source) {
    HREntitiesTuple t = getEntitiesTuple();
    // Copies only up to the shorter list: a source with 6 idents into a tuple with 4 copies the
    // first 4.
    for (int i = 0; i < source.getIdents().size() && i < t.getIdents().size(); i++) {
      IHREntityIdent from = source.getIdents().get(i), to = t.getIdents().get(i);
      to.setCode(from.getCode());
      to.setDescription(from.getDescription());
      IHREntity.EntityType type = source.getEntityTypeByIndex(i);
      // A position without a type still gets its ident updated, but no ent_ column is written for
      // it.
      if (type != null) onEntitySet(type, from.getCode());
    }
  }

  @Override public String onEntityGet(IHREntity.EntityType type) { return getEntityByType(type); }

  @Override
  public void onEntitySet(IHREntity.EntityType type, String value) {
    set("ent_" + type.getHRcode(), value);
    local_modified = 1;
  }

  @Override public IHREmpIdent getEmpIdent() { return getHREmpIdent(); }
  /**
   * Entities are resolved for the item's own day only.
   */
  @Override public IHRDateRange getEntitiesDateRange() { return getItemDate().toOneDayRange(); }

  /** A quantity cannot be negative. */
  public boolean validate(errorInfo err) {
    // Zero is accepted; only a negative value fails, with the error tagged with the row's date.
    if (getQuantityValue() >= 0) return true;
    errorItem e = new errorItem().setErrorType(IErrorItem.errorType.Validation).setNativeErrorMessageId(R.string.timesheet_quantity_negative)
        .setValidation(true);
    e.setTag(getItemDate());
    err.addError(e);
    return false;
  }

  /** Sets the value to 0 (the row is kept so the reset is sent). */
  public void clear() { setQuantityValue(0); }

  @Override
  public boolean doReplace(errorInfo err) {
    set("local_modified", local_modified);
    return super.doReplace(err);
  }

  @Override
  protected void getDbValues(DbBaseQuery query) {
    super.getDbValues(query);
    // Restores the field from the loaded column after the base class has filled the map.
    local_modified = integer("local_modified");
  }

  /** Gives the row the next free item number of its employee's day. */
  public void getNextItemNumber(errorInfo err) {
    DbSelect sel = new DbSelect();
    // Takes the highest number of the day plus one, and coalesce gives 1 for an empty day; numbers
    // 1, 2 and 5 give 6, and gaps are never reused.
    sel.setSqlString("select coalesce(max(item_nr), 0) + 1 from gtl_timesheet_quantities where company_id = ? and emp_id = ? and item_date = ?");
    sel.setParameter(str("company_id"), 0).setParameter(str("emp_id"), 1).setParameter(integer("item_date"), 2);
    // When the select fails, item_nr keeps its previous value.
    if (sel.select(err)) setItemNr(sel.getValue(0, 1));
  }

  /** The next quantity of the employee in the range, with the entity descriptions desc_e0.., or null after the last. */
  public HRProductionQuantityItemData iterateTimesheetQuantityEvents(DbIteratorContainer container, IHREmpIdent emp, IHRDateRange dates, errorInfo err) {
    if (!container.isInitialized()) {
      // Adds the description columns before " from " and gives the table the alias a; this relies
      // on the select string holding " from " and the table name followed by a space.
      container.setQryString(getSelectString().replace(" from ", HRTimesheetItemData.descColumns("a") + " from ")
          .replace(getTableName() + " ", getTableName() + " a ")
          + "where company_id = ? and emp_id = ? and item_date between ? and ? order by item_date, item_nr");
      container.getStmtIterate().setParameter(emp.getCompanyId(), 0).setParameter(emp.getEmpId(), 1)
          .setParameter(dates.getStartDate(), 2).setParameter(dates.getEndDate(), 3);
    }
    // Returns a new object for each row; the container keeps the parameters bound on the first
    // call.
    return (HRProductionQuantityItemData) iterateOnNew(container, err);
  }

  /** Takes a web-service row; the item number stays (the caller numbers the rows). */
  public void fromWebServiceValues(JSONObjectExt o) throws JSONException {
    // Clearing the map drops stale columns, but the item number set by the caller is saved first
    // and restored afterwards.
    Object nr = values.get("item_nr");
    values.clear();
    super.fromWebServiceValues(o);
    set("item_nr", nr);
    set("item_date", o.getHRDate("item_date").toDbField());
    // A row without local_modified counts as unchanged.
    local_modified = o.optInt("local_modified", 0);
  }

  public JSONObjectExt serializeToWebService() throws JSONException {
    JSONObjectExt o = new JSONObjectExt();
    // The text columns are copied as they are; the date goes out as ISO and the numbers go out
    // typed.
    for (String c : new String[] {"company_id", "emp_id", "quantity_id", "ent_1", "ent_2", "ent_3", "ent_4", "ent_5", "ent_6"})
      o.put(c, str(c));
    o.put("item_date", getItemDate().toISO8601());
    o.put("item_nr", getItemNr());
    o.put("quantity_value", getQuantityValue());
    o.put("crc", getCrc());
    o.put("local_modified", local_modified);
    return o;
  }

  /** Deletes the employee's quantities in the range. */
  public static void deleteDayRangeData(IHREmpIdent emp, IHRDateRange range, errorInfo err) {
    // Does nothing when an earlier step has already failed.
    if (!err.isAllOk()) return;
    DbStatement st = new DbStatement();
    st.setSqlString("delete from gtl_timesheet_quantities where company_id = ? and emp_id = ? and item_date between ? and ?");
    st.bind(emp.getCompanyId(), 1, err).bind(emp.getEmpId(), 2, err).bind(range.getStartDate(), 3, err).bind(range.getEndDate(), 4, err);
    st.executeUpdateDelete(err);
  }

  /** The crc of each day of the range holding quantities: [{item_date, crc}]. */
  public static JSONArray getCRCsArraySerializedToWebService(IHREmpIdent emp, IHRDateRange dates, errorInfo err) {
    // Delegates to the shared helper of the timesheet items, passing this table.
    return HRTimesheetItemData.crcs(getTableNameSTATIC(), "", emp, dates, err);
  }

  @Override
  public String getListSubtitle(Context context) {
    return context.getString(R.string.timesheet_quantity_value, getQuantityId(), getQuantityValue());
  }
}

/*
 * A row of the local stamps table together with its data access. Static queries list or count rows
 * by type, site user, employee and date, and the DbDao overrides build every SQL string and
 * binding from the single COLUMNS list. Factories fill a fresh object through the setters, then
 * DbDao saves it, and bindFields fills in the logged site user when none is set. After a send,
 * setSendOutcome writes the status and server message back to the row. The same object serves as
 * the stamp's attendance, production, position and send-info views, and looks up its configured
 * position once, lazily, from the stamps module configuration.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.IHRStamp_SendInfo;
import com.renvalor.hrinterfaces.TandA.IHRStamp_Attendance;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.TandA.HRStampCause;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_Stamps;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HRUserManagedEmployeesGTL;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stamp of the local store ("stamps"): made on the device by the site user (user_name, user_id)
 * for an employee, kept until sent (send_status, see HRWS_ERM_SendStamps / HRWS_GTL_SendStamps).
 * The row is also its attendance, production, position and send-info parts.
 */
public class HRStampData extends DbDao implements IHRStamp, IHRStamp_Attendance, IHRStamp_Production,
    IHRStamp_Position, IHRStamp_SendInfo {
  /**
   * The order here is the column index used everywhere. getDbValues reads indexes 0 to 23 in this
   * order, bindFields binds the same list without stamp_id, and marks and getUpdateString are
   * derived from this text, so adding a column means changing all of them.
   */
  private static final String COLUMNS = "stamp_id, user_name, user_id, stamp_type, company_id, emp_id, direction, "
      + "stamp_datetime, timezone_offset, stamp_date, cause_id, datetime_validated, position_tag_id, coordinates, "
      + "prod_operation, prod_mode, prod_tanda, prod_qty_worked, prod_qty_discarded, prod_notes, entities, "
      + "stamp_source, send_status, send_info";
  /**
   * Keeps a leading and a trailing space because it is pasted straight after "and" and before
   * "order by" in the queries below.
   */
  private static final String TO_SEND = " send_status in (" + IZTask.TaskStatus.Pending.getCode() + ", "
      + IZTask.TaskStatus.Retrying.getCode() + ") ";

  protected long stamp_id;
  protected String user_name;
  protected int user_id;
  protected StampType stamp_type;
  protected String company_id;
  protected String emp_id;
  protected Direction direction;
  protected IHRDateTime stamp_datetime;
  protected String timezone_offset;
  protected IHRDate stamp_date;
  protected String cause_id;
  protected boolean datetime_validated;
  protected String position_tag_id;
  protected String coordinates;
  protected StampOperation prod_operation;
  protected StampMode prod_mode;
  protected boolean prod_tanda;
  protected double prod_qty_worked;
  protected double prod_qty_discarded;
  protected String prod_notes;
  /**
   * EnumMap iterates in the enum's declaration order, so entitiesJson always writes the keys in
   * that order.
   */
  protected final Map<IHREntity.EntityType, String> entities = new EnumMap<>(IHREntity.EntityType.class);
  protected StampSource stamp_source;
  protected IZTask.TaskStatus send_status;
  protected String send_info;
  /**
   * Cache for getPersonInfo. It is set directly by setPersonData(IHRPersonInfo) and cleared by
   * emptyValues.
   */
  private IHRPersonInfo personInfo;
  private IHRStamp_Position configuredPosition;
  /**
   * Lets a null configuredPosition be remembered too, so the module lookup runs at most once per
   * loaded stamp.
   */
  private boolean positionLookedUp;

  // ---- store

  /** True when the site user has stamps of the type still to send. */
  public static boolean hasPendingRecords(StampType type, String userName, errorInfo err) {
    DbSelect sel = new DbSelect();
    sel.setSqlString("select count(*) from stamps where stamp_type = ? and user_name = ? and" + TO_SEND);
    sel.setParameter(type.getAppCode(), 0).setParameter(userName, 1);
    // Returns false when the select fails, leaving the reason in err.
    return sel.select(err) && sel.getValue(0, 0) > 0;
  }

  /** The stamps of the type still to send by the site user, oldest first, at most max. */
  public static List<HRStampData> listPending(StampType type, String userName, int max, errorInfo err) {
    // The limit is bound as the third parameter. New rows get increasing ids from SQLite, so
    // ordering by stamp_id returns them in insertion order.
    return list("where stamp_type = ? and user_name = ? and" + TO_SEND + "order by stamp_id limit ?", err,
        type.getAppCode(), userName, max);
  }

  public static List<HRStampData> listEmployeeStamps(StampType type, IHREmpIdent emp, IHRDateRange range, errorInfo err) {
    // SQL between includes both ends, so stamps on the start and end dates are returned.
    return list("where stamp_type = ? and company_id = ? and emp_id = ? and stamp_date between ? and ? "
        + "order by stamp_datetime", err, type.getAppCode(), emp.getCompanyId(), emp.getEmpId(), range.getStartDate(), range.getEndDate());
  }

  /** The stamps of the types that the user made on this device (for any employee) in the range. */
  public static List<HRStampData> listStampsMulti(List<StampType> types, int userId, IHRDateRange range, errorInfo err) {
    // Runs one query per type and concatenates the results, so stamps are time-ordered only within
    // each type. An empty type list gives an empty result, and errors from all queries collect in
    // the same err.
    List<HRStampData> result = new ArrayList<>();
    for (StampType t : types)
      result.addAll(list("where stamp_type = ? and user_id = ? and stamp_source = ? and stamp_date between ? and ? order by stamp_datetime",
          err, t.getAppCode(), userId, StampSource.Local.getAppCode(), range.getStartDate(), range.getEndDate()));
    return result;
  }

  public static HRStampData getAttendanceStampInSameMinute(IHREmpIdent emp, IHRDateTime dateTime, errorInfo err) {
    // Widens the query to one minute either side, then lets the list filter apply the isSameMinute
    // test. For example, 10:30:45 queries from 10:29:45 to 10:31:45.
    List<HRStampData> l = list("where stamp_type = ? and company_id = ? and emp_id = ? and stamp_datetime between ? and ?",
        err, StampType.Attendance.getAppCode(), emp.getCompanyId(), emp.getEmpId(), dateTime.addMinutes(-1), dateTime.addMinutes(1));
    return getAttendanceStampInSameMinuteFromList(l, emp, dateTime);
  }

  public static HRStampData getAttendanceStampInSameMinuteFromList(List<HRStampData> stamps, IHREmpIdent emp, IHRDateTime dateTime) {
    // Returns the first match in list order, or null. It also works on an already loaded list, so
    // callers can skip a query.
    for (HRStampData s : stamps)
      if (s.stamp_type == StampType.Attendance && emp.equals(s.getEmpIdent()) && s.stamp_datetime.isSameMinute(dateTime))
        return s;
    return null;
  }

  public static List<HRStampData> getProductionStampsInRange(IHREmpIdent emp, IHRDateTimeRange range, errorInfo err) {
    return list("where stamp_type = ? and company_id = ? and emp_id = ? and stamp_datetime between ? and ? "
        + "order by stamp_datetime", err, StampType.Production.getAppCode(), emp.getCompanyId(), emp.getEmpId(),
        range.getStartDateTime(), range.getEndDateTime());
  }

  public static List<HRStampData> getProductionStampsInRangeFromList(List<HRStampData> stamps, IHREmpIdent emp, IHRDateTimeRange range) {
    List<HRStampData> result = new ArrayList<>();
    // Compares epoch milliseconds inclusively at both ends, as SQL between does, and keeps the
    // input order.
    for (HRStampData s : stamps)
      if (s.stamp_type == StampType.Production && emp.equals(s.getEmpIdent())
          && s.stamp_datetime.toMillisSinceEpoch() >= range.getStartDateTime().toMillisSinceEpoch()
          && s.stamp_datetime.toMillisSinceEpoch() <= range.getEndDateTime().toMillisSinceEpoch())
        result.add(s);
    return result;
  }

  /**
   * Params are bound to the iterator's query at 0-based indexes, unlike DbStatement.bind in this
   * class, which counts from 1.
   */
  private static List<HRStampData> list(String where, errorInfo err, Object... params) {
    List<HRStampData> result = new ArrayList<>();
    DbIteratorContainer it = new DbIteratorContainer();
    it.setQryString("select " + COLUMNS + " from stamps " + where);
    for (int i = 0; i < params.length; i++) it.getStmtIterate().setParameter(params[i], i);
    HRStampData proto = new HRStampData();
    DbDao s;
    while ((s = proto.iterateOnNew(it, err)) != null) result.add((HRStampData) s);
    return result;
  }

  /** Marks the send outcome of the stamp; info is the server's message on a refused stamp. */
  public void setSendOutcome(IZTask.TaskStatus status, String info, errorInfo err) {
    // The fields are updated after the statement whatever its outcome, so check err before
    // trusting the stored state.
    DbStatement st = new DbStatement();
    st.setSqlString("update stamps set send_status = ?, send_info = ? where stamp_id = ?");
    st.bind(status.getCode(), 1, err).bind(info, 2, err).bind(stamp_id, 3, err).executeUpdateDelete(err);
    send_status = status;
    send_info = info;
  }

  /** The stamp as sent to the server. */
  public JSONObject toWebService() throws JSONException {
    // Fields common to all stamp types; the date-time is sent as ISO 8601 text.
    JSONObject j = new JSONObject().put("id", stamp_id).put("company_id", company_id).put("employee_id", emp_id)
        .put("datetime", stamp_datetime.toISO8601()).put("timezone_offset", timezone_offset)
        .put("direction", direction.getHRcode()).put("datetime_validated", datetime_validated)
        .put("position_tag_id", position_tag_id).put("coordinates", coordinates);
    // Only attendance stamps stop here with their cause. Every other type, Unknown included, gets
    // the production fields.
    if (stamp_type == StampType.Attendance) return j.put("cause_id", cause_id);
    // A null operation is sent as an empty string, the same way bindFields stores it.
    return j.put("operation", prod_operation == null ? "" : prod_operation.getHRcode()).put("mode", prod_mode.getHRcode())
        .put("tanda", prod_tanda).put("qty_worked", prod_qty_worked).put("qty_discarded", prod_qty_discarded)
        .put("notes", prod_notes).put("entities", entitiesJson());
  }

  private JSONObject entitiesJson() throws JSONException {
    JSONObject j = new JSONObject();
    for (Map.Entry<IHREntity.EntityType, String> e : entities.entrySet()) j.put(e.getKey().getHRcode(), e.getValue());
    return j;
  }

  public long getStampId() { return stamp_id; }

  // ---- setters used by the stamp factories

  public void setStampType(StampType type) { stamp_type = type; }

  public void setDirection(Direction direction) { this.direction = direction; }

  /**
   * Derives stamp_date from the date-time. A later setStampDate overrides it, while calling this
   * again resets it.
   */
  public void setDateTimeValues(IHRDateTime dateTime, String timezoneOffset) {
    stamp_datetime = dateTime;
    stamp_date = dateTime.getDate();
    timezone_offset = timezoneOffset;
  }

  public void setStampDate(IHRDate date) { stamp_date = date; }

  /**
   * A null cause is stored as an empty string, as in emptyValues.
   */
  public void setTandaCauseId(String causeId) { cause_id = causeId != null ? causeId : ""; }

  public void setLocalDatetimeValidated(boolean validated) { datetime_validated = validated; }

  public void setLocalPositionTagId(String tagId) { position_tag_id = tagId; }

  /**
   * Only a non-null, consistent point is stored. Otherwise the field is empty, which hasPosition
   * treats as no coordinates.
   */
  public void setCoordinates(IGeoPoint point) { coordinates = point != null && point.isConsistent() ? point.toDbField() : ""; }

  public void setOperation(StampOperation operation) { prod_operation = operation; }

  public void setMode(StampMode mode) { prod_mode = mode; }

  public void setProdLocalTanda(boolean tanda) { prod_tanda = tanda; }

  public void setProdQtyWorked(double qty) { prod_qty_worked = qty; }

  public void setProdQtyDiscarded(double qty) { prod_qty_discarded = qty; }

  public void setProdNotes(String notes) { prod_notes = notes != null ? notes : ""; }

  /** The stamp of a given person (multi-employee stamping). */
  public void setPersonData(IHRPersonInfo person) {
    personInfo = person;
    // The person must carry employee info. Keeping the person spares getPersonInfo a lookup.
    IHREmpIdent emp = person.getEmpInfo().getEmpIdent();
    company_id = emp.getCompanyId();
    emp_id = emp.getEmpId();
  }

  /** The stamp of the logged user: the first of the user's employees valid on the stamp date. */
  public void setPersonData(IModule module) {
    // Depends on stamp_date, so set the date first; a zero date falls back to today. When no
    // employee is valid on that date, company and employee stay unchanged.
    HREmployee e = HREmployee.getValidEmployee(HRAppBasket.get().getEmployees(), stamp_date.isZero() ? HRDate.today() : stamp_date);
    if (e != null) setPersonData(new HRPersonInfo(null, e.getEmpIdent()));
  }

  // ---- IHRStamp

  @Override public Direction getDirection() { return direction; }
  @Override public IHRDate getItemDate() { return stamp_date; }
  @Override public IHRDateTime getItemDateTime() { return stamp_datetime; }
  @Override public StampType getStampType() { return stamp_type; }
  /**
   * Builds a new ident on every call from the two stored ids.
   */
  @Override public IHREmpIdent getEmpIdent() { return new HREmpIdent(company_id, emp_id); }

  @Override
  public IHRSpecializedTime getItemTime() {
    // The time is captured at call time. The post-night flag starts false and lives only in the
    // returned object, so each call yields a fresh object with the flag cleared.
    final IHRTime time = stamp_datetime.getTime();
    return new IHRSpecializedTime() {
      private boolean postNot;
      @Override public IHRTime buildHRTime() { return time; }
      @Override public boolean isPostNot() { return postNot; }
      @Override public void setPostNot(boolean postNot) { this.postNot = postNot; }
    };
  }

  /** The employee with the name of its subject, read once. */
  @Override
  public IHRPersonInfo getPersonInfo() {
    // Only a non-null lookup is cached. After a null result the lookup runs again on the next
    // call, and a person without a name is returned meanwhile.
    if (personInfo == null) personInfo = HRUserManagedEmployeesGTL.getPersonInfo(getEmpIdent(), new errorInfo());
    return personInfo != null ? personInfo : new HRPersonInfo(null, getEmpIdent());
  }

  /**
   * The stamp itself is its position view, so all position getters below read this row.
   */
  @Override public IHRStamp_Position getPosition() { return hasPosition() ? this : null; }
  @Override public boolean hasPosition() { return !StringUtilities.isEmpty(position_tag_id) || !StringUtilities.isEmpty(coordinates); }
  @Override public IHRStamp_SendInfo getSendInfo() { return this; }
  @Override public boolean hasSendInfo() { return true; }
  @Override public IHRStamp_Attendance getAttendance() { return hasAttendance() ? this : null; }
  /**
   * A production stamp also counts as attendance when prod_tanda is set.
   */
  @Override public boolean hasAttendance() { return stamp_type == StampType.Attendance || prod_tanda; }
  @Override public IHRStamp_Production getProduction() { return hasProduction() ? this : null; }
  /**
   * Unlike attendance, production depends only on the type.
   */
  @Override public boolean hasProduction() { return stamp_type == StampType.Production; }

  @Override
  public String toString() {
    return stamp_type + " " + company_id + "/" + emp_id + " " + stamp_datetime.toISO8601() + " " + direction;
  }

  // ---- attendance, production, position, send info

  @Override public String getCauseId() { return cause_id; }
  /** The cause's description, else its id. */
  @Override
  public String getCauseDescription(Context context) {
    HRStampCause cause = new HRStampCause();
    cause.setCauseId(cause_id);
    // The cause table is read only for a non-empty id. An unknown or empty id is returned as is.
    return !StringUtilities.isEmpty(cause_id) && cause.getByPrimaryKey(new errorInfo()) ? cause.getItemViewTitle(context) : cause_id;
  }
  @Override public StampOperation getOperation() { return prod_operation; }
  @Override public StampMode getMode() { return prod_mode; }
  @Override public boolean isTandA() { return prod_tanda; }
  @Override public String getNotes() { return prod_notes; }
  @Override public double getQtyWorked() { return prod_qty_worked; }
  @Override public double getQtyDiscarded() { return prod_qty_discarded; }
  /**
   * A type with no entry reads as an empty string.
   */
  @Override public String onEntityGet(IHREntity.EntityType type) { return entities.containsKey(type) ? entities.get(type) : ""; }
  @Override public void onEntitySet(IHREntity.EntityType type, String value) { entities.put(type, value); }
  /**
   * The range is the single stamp date, start and end alike.
   */
  @Override public IHRDateRange getEntitiesDateRange() { return new HRDateRange(stamp_date, stamp_date); }

  /** Takes the tuple's code of each entity level of the manager. */
  public void setEntities(HREntitiesMgr mgr, IHREntitiesTuple tuple) {
    // Clears first, so a null manager or tuple leaves no entities.
    entities.clear();
    for (int i = 0; mgr != null && tuple != null && i < mgr.getEntityCount(); i++)
      entities.put(mgr.getEntityTypeByIndex(i), tuple.getEntityIdentByIndex(i).getCode());
  }

  /**
   * The configured position (geofence or station) of the NFC tag, else of the coordinates, for the
   * stamp's employee in the stamps module's config (AP010, AP011 or AP012); null when none.
   */
  private IHRStamp_Position getConfiguredPosition() {
    if (!positionLookedUp) {
      positionLookedUp = true;
      // The modules are tried in this order. Once one yields a position, the null check skips the
      // rest, so the first hit wins.
      for (String code : new String[] {"AP010", "AP011", "AP012"}) {
        IModule module = AppConfiguration.getModel().getModule(code);
        if (configuredPosition == null && module != null && module.getModuleConfig() instanceof HRModuleConfigERM_Stamps) {
          HRModuleConfigERM_Stamps config = (HRModuleConfigERM_Stamps) module.getModuleConfig();
          // An NFC tag id takes precedence over coordinates.
          configuredPosition = !StringUtilities.isEmpty(position_tag_id) ? config.getPositionFor(getEmpIdent(), position_tag_id)
              : config.getPositionFor(getEmpIdent(), GeoPoint.buildFromDbField(coordinates));
        }
      }
    }
    return configuredPosition;
  }

  /** The configured position's title, else the NFC tag id, else the coordinates. */
  @Override
  public String getPositionTitle(Context context) {
    if (getConfiguredPosition() != null) return getConfiguredPosition().getPositionTitle(context);
    // Without a configured position, the tag id is shown, else the stored coordinates reformatted.
    return !StringUtilities.isEmpty(position_tag_id) ? position_tag_id : GeoPoint.buildFromDbField(coordinates).toString(5);
  }

  @Override public String getPositionAddress(Context context) { return getConfiguredPosition() != null ? getConfiguredPosition().getPositionAddress(context) : ""; }

  @Override
  public int getPositionKind() {
    if (getConfiguredPosition() != null) return getConfiguredPosition().getPositionKind();
    // Without configuration, a tag id means a station and its absence means a geofence.
    return StringUtilities.isEmpty(position_tag_id) ? POSITION_KIND_GEOFENCE : POSITION_KIND_STATION;
  }

  @Override public boolean hasGeoFence() { return getConfiguredPosition() != null && getConfiguredPosition().hasGeoFence(); }
  @Override public IGeoFence getGeoFence() { return hasGeoFence() ? getConfiguredPosition().getGeoFence() : null; }

  @Override
  public String getSendStatusCaption(Context context) {
    // Only Done and Error have their own captions; every other status, Pending and Retrying
    // included, reads as still to send.
    switch (send_status) {
      case Done: return context.getString(R.string.stamp_send_status_sent);
      case Error: return context.getString(R.string.stamp_send_status_refused);
      default: return context.getString(R.string.stamp_send_status_to_send);
    }
  }

  @Override
  public int getSendStatusColor(Context context, int defaultColor) {
    // Only refused stamps get a fixed color; all others use the caller's default.
    return send_status == IZTask.TaskStatus.Error ? 0xFFD32F2F : defaultColor;
  }

  @Override public boolean isDateTimeValidated() { return datetime_validated; }

  @Override
  public String getDateTimeValidatedCaption(Context context) {
    return context.getString(datetime_validated ? R.string.stamp_datetime_validated : R.string.stamp_datetime_not_validated);
  }

  @Override
  public int getDateTimeValidatedColor(Context context, int defaultColor) {
    // Only an unvalidated date-time gets a fixed color.
    return datetime_validated ? defaultColor : 0xFFF57C00;
  }

  /** A refused stamp carries the server's message. */
  @Override public boolean hasSendStatusNotice() { return !StringUtilities.isEmpty(send_info); }

  // ---- DbDao

  @Override public String getTableName() { return "stamps"; }
  /**
   * Ends with a space so the where and order by clauses can be appended directly.
   */
  @Override public String getSelectString() { return "select " + COLUMNS + " from stamps "; }
  @Override protected String getSelectByPrimaryKeyString() { return getSelectString() + "where stamp_id = ?"; }
  @Override protected String getFullIteratorString() { return getSelectString() + "order by stamp_id"; }
  @Override protected String getDeleteString() { return "delete from stamps where stamp_id = ?"; }
  /**
   * Same column order as bindAllColumns, which binds stamp_id first and the other columns after
   * it.
   */
  @Override protected String getInsertString() { return "insert into stamps(" + COLUMNS + ") values(" + marks() + ")"; }
  /**
   * SQLite's replace deletes any row with the same stamp_id and inserts this one.
   */
  @Override protected String getReplaceString() { return "replace into stamps(" + COLUMNS + ") values(" + marks() + ")"; }
  @Override protected String getExistenceQueryString() { return "select exists(select 1 from stamps where stamp_id = ? limit 1)"; }

  @Override
  protected String getUpdateString() {
    // Drops the leading "stamp_id, ", turns each remaining comma into " = ?," and adds " = ?"
    // after the last column. This gives "user_name = ?, user_id = ?, ... send_info = ?", with 23
    // set placeholders followed by stamp_id as the 24th.
    return "update stamps set " + COLUMNS.substring("stamp_id, ".length()).replace(",", " = ?,") + " = ? where stamp_id = ?";
  }

  private static String marks() {
    // Each lowercase and underscore column name becomes "?" and the commas stay, giving 24
    // placeholders. A column name with digits or capitals would not be matched.
    return COLUMNS.replaceAll("[a-z_]+", "?");
  }

  /** A stamp saved without a user is the logged site user's. */
  private int bindFields(DbStatement st, int first, errorInfo err) {
    // Fills in the user only when none is set, so a stamp loaded from the store keeps its original
    // user.
    if (StringUtilities.isEmpty(user_name)) {
      user_name = ZPrefsContext.get().getSiteUsername();
      user_id = HRAppBasket.get().getLoggedUser().getUserId();
    }
    String ents;
    try {
      // A JSON failure is recorded in err and the column gets "{}".
      ents = entitiesJson().toString();
    } catch (JSONException e) {
      err.addError(e);
      ents = "{}";
    }
    // These 23 values follow COLUMNS after stamp_id; a null operation is stored as an empty
    // string.
    Object[] v = {user_name, user_id, stamp_type.getAppCode(), company_id, emp_id, direction.getAppCode(), stamp_datetime,
        timezone_offset, stamp_date, cause_id, datetime_validated, position_tag_id, coordinates,
        prod_operation == null ? "" : prod_operation.getHRcode(), prod_mode.getHRcode(), prod_tanda, prod_qty_worked,
        prod_qty_discarded, prod_notes, ents, stamp_source.getAppCode(), send_status.getCode(), send_info};
    for (int i = 0; i < v.length; i++) st.bind(v[i], first + i, err);
    // Returns the next free index: starting at 2 it returns 25, starting at 1 it returns 24.
    return first + v.length;
  }

  /** A new stamp (id 0) binds a null id, so SQLite gives it the next one. */
  @Override
  protected boolean bindAllColumns(DbStatement st, errorInfo err) {
    // The id goes at index 1 and the other columns at 2 to 24.
    bindFields(st.bind(stamp_id > 0 ? stamp_id : null, 1, err), 2, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo err) {
    st.bind(stamp_id, 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement st, errorInfo err) {
    // The columns take indexes 1 to 23, and the returned 24 binds stamp_id in the where clause.
    st.bind(stamp_id, bindFields(st, 1, err), err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
    // Query parameters count from 0.
    qry.setParameter(stamp_id, 0);
    return true;
  }

  @Override protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) { return true; }

  @Override
  protected void getDbValues(DbBaseQuery q) {
    // Each read passes a fallback, for most columns the field's current value.
    stamp_id = q.getValue(0, stamp_id);
    user_name = q.getValue(1, user_name);
    user_id = q.getValue(2, user_id);
    stamp_type = StampType.fromAppCode(q.getValue(3, 0));
    company_id = q.getValue(4, company_id);
    emp_id = q.getValue(5, emp_id);
    direction = Direction.fromAppCode(q.getValue(6, 9));
    stamp_datetime = q.getValue(7, stamp_datetime);
    timezone_offset = q.getValue(8, timezone_offset);
    stamp_date = q.getValue(9, stamp_date);
    cause_id = q.getValue(10, cause_id);
    datetime_validated = q.getValue(11, datetime_validated);
    position_tag_id = q.getValue(12, position_tag_id);
    coordinates = q.getValue(13, coordinates);
    String op = q.getValue(14, "");
    // An empty operation reads back as null, mirroring how it is stored.
    prod_operation = op.isEmpty() ? null : StampOperation.fromHRcode(op);
    // A missing mode falls back to Single.
    prod_mode = StampMode.fromHRcode(q.getValue(15, StampMode.Single.getHRcode()));
    prod_tanda = q.getValue(16, prod_tanda);
    prod_qty_worked = q.getValue(17, prod_qty_worked);
    prod_qty_discarded = q.getValue(18, prod_qty_discarded);
    prod_notes = q.getValue(19, prod_notes);
    try {
      // Codes that no entity type knows are skipped. Malformed JSON drops every entity.
      JSONObject j = new JSONObject(q.getValue(20, "{}"));
      for (Iterator<String> k = j.keys(); k.hasNext(); ) {
        String code = k.next();
        IHREntity.EntityType t = IHREntity.EntityType.fromHRcode(code);
        if (t != null) entities.put(t, j.getString(code));
      }
    } catch (JSONException e) {
      entities.clear();
    }
    // A missing source reads as Local.
    stamp_source = StampSource.fromAppCode(q.getValue(21, StampSource.Local.getAppCode()));
    send_status = IZTask.TaskStatus.fromCode(q.getValue(22, IZTask.TaskStatus.getCodeTYPE()));
    send_info = q.getValue(23, send_info);
  }

  /**
   * DbDao uses this to create the object for each iterated row.
   */
  @Override protected DbDao factoryNew() { return new HRStampData(); }

  /** A new local stamp, to send; no type, direction or time yet. */
  @Override
  public void emptyValues() {
    // Resets every field to the defaults of a new local stamp, including the person and position
    // caches, so a reused object shows no earlier lookups.
    super.emptyValues();
    stamp_id = 0;
    user_name = "";
    user_id = 0;
    stamp_type = StampType.Unknown;
    company_id = "";
    emp_id = "";
    direction = Direction.Unspecified;
    stamp_datetime = HRDateTime.zero();
    timezone_offset = "";
    stamp_date = HRDate.zero();
    cause_id = "";
    datetime_validated = false;
    position_tag_id = "";
    coordinates = "";
    prod_operation = null;
    prod_mode = StampMode.Single;
    prod_tanda = false;
    prod_qty_worked = 0;
    prod_qty_discarded = 0;
    prod_notes = "";
    entities.clear();
    stamp_source = StampSource.Local;
    // New stamps start Pending, so TO_SEND picks them up for sending.
    send_status = IZTask.TaskStatus.Pending;
    send_info = "";
    personInfo = null;
    configuredPosition = null;
    positionLookedUp = false;
  }
}

/*
 * Keeps one process-wide multi-quick stamping session: the initSession overloads clear everything
 * and record the request's shared values, then addStamp collects stamps built from it. saveSession
 * writes the request as JSON to private preferences and copies each stamp into a side table, and
 * restoreSession rebuilds both. The preference key acts as the marker of a saved session:
 * hasSavedSession checks only for it, and saveSession writes it only when every stamp row was
 * stored. closeSession clears memory, the side table and the key.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HREntitiesTuple;
import com.renvalor.hrobjects.app.AppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The multi-quick stamping session: the stamp request shared by all the people added (production or
 * attendance) and the stamps built so far. saveSession persists it (request in the shared
 * preferences, stamps in table gtl_mq_session_stamps), so an interrupted session can be restored.
 */
public class HRMultiQuickStampsSession {
  private static final String PREFS_FILE = "multiQuickStampsSession";
  private static final String SESSION_KEY = "session";
  private static final String STAMPS_TABLE = "gtl_mq_session_stamps";
  /**
   * Single shared instance reached through get(); every caller sees and changes the same session.
   */
  private static final HRMultiQuickStampsSession instance = new HRMultiQuickStampsSession();

  private IHRStamp.StampType sessionType;
  private IModule module;
  private IHREntitiesTuple tuple;
  private float workedQuantity;
  private float discardedQuantity;
  private String notes;
  private boolean begin;
  private boolean end;
  private boolean genericEnd;
  private boolean validForAttendanceBeginEnd;
  private boolean validForAttendanceGenericEnd;
  private IGeoPoint geoPoint;
  private String causeId;
  private IHRStamp.Direction direction;
  /**
   * Cleared by reset, so starting or restoring a session drops any stamps already added.
   */
  private final List<HRStampData> stamps = new ArrayList<>();

  public static HRMultiQuickStampsSession get() {
    return instance;
  }

  /**
   * Production request: after the common init, copies the tuple, quantities, notes and begin/end
   * flags; the attendance fields keep their reset values ("" cause, null direction).
   */
  public void initSession(IHRStampProductionFactoryDataProvider p) {
    init(IHRStamp.StampType.Production, p);
    tuple = p.getTuple();
    workedQuantity = p.getWorkedQuantity();
    discardedQuantity = p.getDiscardedQuantity();
    notes = p.getNotes();
    begin = p.isBeginStamp();
    end = p.isEndStamp();
    genericEnd = p.isGenericEndStamp();
    validForAttendanceBeginEnd = p.isValidForAttendanceBeginEnd();
    validForAttendanceGenericEnd = p.isValidForAttendanceGenericEnd();
  }

  /**
   * Attendance request: after the common init, copies only the cause and direction; the production
   * fields stay at their reset values.
   */
  public void initSession(IHRStampAttendanceFactoryDataProvider p) {
    init(IHRStamp.StampType.Attendance, p);
    causeId = p.getCauseId();
    direction = p.getDirection();
  }

  /**
   * reset runs first, so nothing from a previous session survives; the geo point is stored as a
   * clone of the provider's point, or null when it has none.
   */
  private void init(IHRStamp.StampType type, IHRStampFactoryDataProvider p) {
    reset();
    sessionType = type;
    module = p.getModule();
    geoPoint = p.getGeoPoint() != null ? p.getGeoPoint().clone() : null;
  }

  private void reset() {
    sessionType = null;
    module = null;
    tuple = null;
    workedQuantity = discardedQuantity = 0;
    // Empty strings rather than null, so saveSession can put these values without checks.
    notes = causeId = "";
    begin = end = genericEnd = validForAttendanceBeginEnd = validForAttendanceGenericEnd = false;
    geoPoint = null;
    direction = null;
    stamps.clear();
  }

  public void addStamp(HRStampData stamp) {
    stamps.add(stamp);
  }

  /**
   * Returns the session's own list, not a copy.
   */
  public List<HRStampData> getStamps() { return stamps; }
  public IHRStamp.StampType getSessionType() { return sessionType; }
  public IModule getModule() { return module; }
  public IHREntitiesTuple getTuple() { return tuple; }
  public float getWorkedQuantity() { return workedQuantity; }
  public float getDiscardedQuantity() { return discardedQuantity; }
  public String getNotes() { return notes; }
  public boolean isBegin() { return begin; }
  public boolean isEnd() { return end; }
  public boolean isGenericEnd() { return genericEnd; }
  public boolean isValidForAttendanceBeginEnd() { return validForAttendanceBeginEnd; }
  public boolean isValidForAttendanceGenericEnd() { return validForAttendanceGenericEnd; }
  public IGeoPoint getGeoPoint() { return geoPoint; }
  public String getCauseId() { return causeId; }
  public IHRStamp.Direction getDirection() { return direction; }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
  }

  public boolean hasSavedSession(Context context) {
    return context != null && prefs(context).contains(SESSION_KEY);
  }

  /** Persists the request and all the stamps; false (logged) on failure. */
  public boolean saveSession(Context context) {
    if (context == null || sessionType == null) return false;
    errorInfo err = new errorInfo();
    try {
      // Scalar fields always go into the JSON; tuple, direction and position are added only when
      // present, and restoreSession reads them with has() checks.
      JSONObject j = new JSONObject().put("type", sessionType.getAppCode()).put("module", module.getModuleCode())
          .put("worked", workedQuantity).put("discarded", discardedQuantity).put("notes", notes).put("begin", begin)
          .put("end", end).put("genericEnd", genericEnd).put("validBeginEnd", validForAttendanceBeginEnd)
          .put("validGenericEnd", validForAttendanceGenericEnd).put("cause", causeId);
      if (tuple != null) j.put("tuple", tuple.toJSON());
      if (direction != null) j.put("direction", direction.getAppCode());
      // A position is saved only when it is consistent; otherwise restoreSession gives back an
      // empty GeoPoint.
      if (geoPoint != null && geoPoint.isConsistent()) j.put("lat", geoPoint.getLatitude()).put("lon", geoPoint.getLongitude());
      // The side table holds a single session, so its rows are emptied before the current stamps
      // are written.
      deleteStamps(err);
      for (HRStampData s : stamps) {
        DbStatement st = new DbStatement();
        // Each stamp's own insert is pointed at the side table by swapping the first "into
        // stamps(" for "into gtl_mq_session_stamps("; the parenthesis is escaped because
        // replaceFirst takes a regex.
        st.setSqlString(s.getInsertString().replaceFirst("into stamps\\(", "into " + STAMPS_TABLE + "("));
        s.bindAllColumns(st, err);
        st.executeUpdateDelete(err);
      }
      // The key is written only when every insert succeeded; on any error it is removed, so a
      // partial set of rows is never reported as a saved session.
      if (err.isAllOk()) prefs(context).edit().putString(SESSION_KEY, j.toString()).apply();
      else prefs(context).edit().remove(SESSION_KEY).apply();
    } catch (JSONException e) {
      err.addError(e);
    }
    if (!err.isAllOk()) Logger.Log("HRMultiQuickStampsSession", err);
    return err.isAllOk();
  }

  /** Loads the saved session; false (and nothing changed) when there is none or it cannot be read. */
  public boolean restoreSession(Context context) {
    if (!hasSavedSession(context)) return false;
    errorInfo err = new errorInfo();
    try {
      // "{}" is only a fallback, since hasSavedSession has already seen the key.
      JSONObject j = new JSONObject(prefs(context).getString(SESSION_KEY, "{}"));
      // The saved module code must still resolve in the current model, or the restore is refused.
      IModule m = AppConfiguration.getModel().getModule(j.getString("module"));
      if (m == null) return false;
      IHREntitiesTuple t = null;
      if (j.has("tuple")) {
        // The tuple is rebuilt against today's date and then filled from its saved JSON.
        t = new HREntitiesTuple(m, HRDate.today());
        t.fromJSON(j.getJSONObject("tuple"));
      }
      List<HRStampData> saved = new ArrayList<>();
      DbIteratorContainer it = new DbIteratorContainer();
      HRStampData proto = new HRStampData(), row;
      // Reuses the stamps select with " from stamps " swapped for the side table, and appends
      // "order by stamp_id" so stamps come back in the order they were saved.
      it.setQryString(proto.getSelectString().replace(" from stamps ", " from " + STAMPS_TABLE + " ") + "order by stamp_id");
      while ((row = (HRStampData) proto.iterateOnNew(it, err)) != null) {
        // Each restored stamp has its stamp_id cleared, so it no longer carries the id it had in
        // the side table.
        row.stamp_id = 0;
        saved.add(row);
      }
      // Module, tuple and stamps are read into locals before reset, so a missing module or a
      // database error returns false with the current session intact.
      if (!err.isAllOk()) return false;
      reset();
      sessionType = IHRStamp.StampType.fromAppCode(j.getInt("type"));
      module = m;
      tuple = t;
      workedQuantity = (float) j.optDouble("worked", 0);
      discardedQuantity = (float) j.optDouble("discarded", 0);
      notes = j.optString("notes");
      begin = j.optBoolean("begin");
      end = j.optBoolean("end");
      genericEnd = j.optBoolean("genericEnd");
      validForAttendanceBeginEnd = j.optBoolean("validBeginEnd");
      validForAttendanceGenericEnd = j.optBoolean("validGenericEnd");
      causeId = j.optString("cause");
      direction = j.has("direction") ? IHRStamp.Direction.fromAppCode(j.getInt("direction")) : null;
      // Unlike init, which can leave the point null, the restore always sets a GeoPoint, empty
      // when no position was saved.
      geoPoint = j.has("lat") ? new GeoPoint(j.getDouble("lat"), j.getDouble("lon")) : new GeoPoint();
      stamps.addAll(saved);
      return true;
    } catch (JSONException e) {
      Logger.Log(e);
      return false;
    }
  }

  /** Forgets the session, in memory and saved. */
  public void closeSession(Context context) {
    // Memory is cleared first, then the side table rows and the preference key, so hasSavedSession
    // is false afterwards.
    reset();
    errorInfo err = new errorInfo();
    deleteStamps(err);
    if (context != null) prefs(context).edit().remove(SESSION_KEY).apply();
  }

  private static void deleteStamps(errorInfo err) {
    DbStatement st = new DbStatement();
    st.setSqlString("delete from " + STAMPS_TABLE);
    st.executeUpdateDelete(err);
  }
}

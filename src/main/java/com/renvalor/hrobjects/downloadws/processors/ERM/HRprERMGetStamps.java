/*
 * Reconciles the stamps table with the server's list for one date range. First it deletes the
 * logged user's stamps that are not local and whose stamp_date falls in the range read from the
 * job parameters under RANGE_KEY. Then each JSON entry becomes a ServerStamp, which is written
 * with doReplace only when no local-source row has the same type, company, employee and datetime.
 * The delete and the inserts share the base processor's transaction, so a recorded error rolls
 * both back.
 */
package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.downloadws.processors.HRJobsProcessorJSON;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduERMGetStampsAbs;
import com.renvalor.zinterfaces.IZTask;

import org.joda.time.LocalDateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stores the logged user's stamps of a range as the HR portal holds them: the server stamps of the
 * range stored before are replaced; a stamp this device made (and sent) stays as its local row.
 */
public class HRprERMGetStamps extends HRJobsProcessorJSON {

  @Override
  protected void processJSON(Context context, IDownloadJob payloadData, IProgressPublisher progressPublisher, errorInfo error) throws Exception {
    if (!error.isAllOk()) return;
    IHRDateRange range = payloadData.getParameters().getDateRange(HRduERMGetStampsAbs.RANGE_KEY);
    DbStatement del = new DbStatement();
    // Rows with the local source are excluded from the delete, so stamps made on this device
    // survive. Both range bounds are inclusive under SQL BETWEEN.
    del.setSqlString("delete from stamps where user_id = ? and stamp_source <> ? and stamp_date between ? and ?");
    del.bind(getExecutionUserId(), 1, error).bind(IHRStamp.StampSource.Local.getAppCode(), 2, error)
        .bind(range.getStartDate(), 3, error).bind(range.getEndDate(), 4, error).executeUpdateDelete(error);
    JSONArray rows = getResponse().optJSONArray("stamps");
    // The loop stops at the first entry that records an error. A reply without a "stamps" array
    // skips the loop and leaves the range emptied of server stamps.
    for (int i = 0; rows != null && i < rows.length() && error.isAllOk(); i++) {
      // getJSONObject throws when an entry is not an object, and the constructor's getString calls
      // throw when company_id, employee_id or datetime is missing. processJob catches the
      // exception and records it.
      ServerStamp s = new ServerStamp(rows.getJSONObject(i));
      // A server stamp that matches a local row is skipped, so the device's own row stays the only
      // copy.
      if (!s.existsLocally(error)) s.doReplace(error);
    }
  }

  /** A stamp read from the server, already sent. */
  private static class ServerStamp extends HRStampData {
    ServerStamp(JSONObject j) throws Exception {
      emptyValues();
      // Any other kind, including a missing one, yields an attendance stamp, and the production
      // fields below keep the values emptyValues gave them.
      boolean production = "production".equals(j.optString("kind"));
      setStampType(production ? StampType.Production : StampType.Attendance);
      company_id = j.getString("company_id");
      emp_id = j.getString("employee_id");
      setDirection(Direction.fromHRcode(j.optString("direction")));
      // The datetime text is parsed as a Joda LocalDateTime and converted to epoch millis in the
      // device's default time zone. The reply's offset is passed along as text.
      setDateTimeValues(new HRDateTime(LocalDateTime.parse(j.getString("datetime")).toDateTime().getMillis()),
          j.optString("timezone_offset"));
      setLocalDatetimeValidated(j.optBoolean("datetime_validated"));
      setLocalPositionTagId(j.optString("position_tag_id"));
      coordinates = j.optString("coordinates");
      setTandaCauseId(j.optString("cause_id"));
      if (production) {
        String op = j.optString("operation");
        // An empty operation string becomes null instead of being looked up.
        setOperation(op.isEmpty() ? null : IHRStamp_Production.StampOperation.fromHRcode(op));
        // A missing mode falls back to the Single mode's HR code.
        setMode(IHRStamp_Production.StampMode.fromHRcode(j.optString("mode", StampMode.Single.getHRcode())));
        setProdLocalTanda(j.optBoolean("tanda"));
        setProdQtyWorked(j.optDouble("qty_worked", 0));
        setProdQtyDiscarded(j.optDouble("qty_discarded", 0));
        setProdNotes(j.optString("notes"));
        JSONObject ents = j.optJSONObject("entities");
        // The iterator stays null when the reply has no entities object, which ends the loop at
        // once. Codes that fromHRcode maps to null are ignored.
        for (Iterator<String> k = ents != null ? ents.keys() : null; k != null && k.hasNext(); ) {
          String code = k.next();
          IHREntity.EntityType t = IHREntity.EntityType.fromHRcode(code);
          if (t != null) onEntitySet(t, ents.getString(code));
        }
      }
      stamp_source = StampSource.fromHRcode(j.optString("source"));
      // Rows read from the server are stored with send status Done.
      send_status = IZTask.TaskStatus.Done;
    }

    /** True when the device has the stamp of the same type, employee and time as a local row. */
    boolean existsLocally(errorInfo err) {
      DbSelect sel = new DbSelect();
      // The match is on stamp_datetime as setDateTimeValues filled it, and only rows with the
      // local source are counted.
      sel.setSqlString("select count(*) from stamps where stamp_type = ? and company_id = ? and emp_id = ? and stamp_datetime = ? and stamp_source = ?");
      sel.setParameter(stamp_type.getAppCode(), 0).setParameter(company_id, 1).setParameter(emp_id, 2)
          .setParameter(stamp_datetime, 3).setParameter(StampSource.Local.getAppCode(), 4);
      // When the select fails, the method returns false and the error object carries the failure,
      // which ends the caller's loop.
      return sel.select(err) && sel.getValue(0, 0) > 0;
    }
  }
}

/*
 * Models a teamwork diary request row, reads its lock counts, builds the JSON payload that sends
 * the request's teamwork entries and entity notes for a date range, and moves between Android
 * components as a Parcelable. serializeToWebService_SendTeamwork reads two tables in turn, using
 * the inherited company, entity type and entity value of the request. writeToParcel and CREATOR
 * pass the whole values map, so a restored object holds the same columns as the one that was
 * written.
 */
package com.renvalor.hrobjects.GTL;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Diary;
import com.renvalor.hrinterfaces.IHRRequest;

import org.json.JSONArray;

/**
 * A teamwork diary request (table gtl_tmw_requests_diary); the web-service row adds
 * locked_employees and locked_by_others (employees locked by the user / by other users).
 */
public class HRRequestTMW_Diary extends HRRequestTMW implements IHRRequestTMW_Diary {
  public HRRequestTMW_Diary() {
    super(getTableNameSTATIC(), new String[] {"req_number"}, "locked_employees", "locked_by_others");
  }

  public static String getTableNameSTATIC() { return "gtl_tmw_requests_diary"; }

  @Override protected HRRequestTMW_Diary factoryNew() { return new HRRequestTMW_Diary(); }

  /** Deletes the diary requests received from the server whose period meets the range. */
  public static void deleteDiary(IHRDateRange range, errorInfo err) {
    deleteByRange(getTableNameSTATIC(), range, err);
  }

  @Override public IHRRequest.RequestSource getReqSource() { return IHRRequest.RequestSource.Teamwork_Diary; }
  @Override public int getLockedEmployees() { return integer("locked_employees"); }
  @Override public int getLockedEmployeesByOtherUsers() { return integer("locked_by_others"); }

  /**
   * The teamwork rows of the request's company and main entity in the range, with the entity
   * notes of the range: {"idrequest", "teamwork":[rows], "note_tw":[notes]}.
   */
  public JSONObjectExt serializeToWebService_SendTeamwork(IHRDateRange range, errorInfo err) throws Exception {
    JSONObjectExt o = new JSONObjectExt();
    o.put("idrequest", getReqNumber());
    // The entity column is chosen from the request's entity type code, e.g. a code of 3 gives
    // ent_3; the same column name then filters both queries below.
    String ent = "ent_" + getEntityTypeId().getHRcode();
    JSONArray rows = new JSONArray();
    DbIteratorContainer it = new DbIteratorContainer();
    HRTimesheetItemData item = new HRTimesheetItemData();
    // Ordering by employee, date and item number sends the rows to the server grouped per employee
    // in day order.
    it.setQryString(item.getSelectString() + "where company_id = ? and wf_module_id = ? and " + ent + " = ? and item_date between ? and ?"
        + " order by emp_id, item_date, item_nr");
    it.getStmtIterate().setParameter(getCompanyId(), 0).setParameter(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode(), 1)
        .setParameter(getEntityValue(), 2).setParameter(range.getStartDate(), 3).setParameter(range.getEndDate(), 4);
    // Each step yields a new row object and null after the last row, which ends the loop; item is
    // reassigned so the next call continues from the returned object.
    while ((item = (HRTimesheetItemData) item.iterateOnNew(it, err)) != null)
      rows.put(item.serializeToWebService(null, IHRRequest.WorkflowModule.WF_Teamwork, ""));
    o.put("teamwork", rows);
    JSONArray notes = new JSONArray();
    DbQuery q = new DbQuery();
    // Unlike the teamwork rows, notes are not filtered by workflow module, and they carry all six
    // entity columns so each note keeps its full entity key.
    q.setSqlString("select item_date, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, notes from gtl_tmw_entities_notes where company_id = ? and "
        + ent + " = ? and item_date between ? and ?");
    q.setParameter(getCompanyId(), 0).setParameter(getEntityValue(), 1).setParameter(range.getStartDate(), 2).setParameter(range.getEndDate(), 3);
    // When the query cannot open, the error stays in err and note_tw is still sent, as an empty
    // array.
    if (q.open(err)) {
      while (q.ReadNext(err) == DbQuery.QueryStatus.Ready) {
        JSONObjectExt n = new JSONObjectExt();
        // The range start is passed as getValue's second argument, so the column is read back as a
        // date that toISO8601 can format.
        n.put("company_id", getCompanyId()).put("item_date", q.getValue(0, range.getStartDate()).toISO8601());
        for (int i = 1; i <= 6; i++) n.put("ent_" + i, q.getValue(i, ""));
        notes.put(n.put("notes", q.getValue(7, "")));
      }
      // Close runs only on the branch where open succeeded.
      q.close(err);
    }
    o.put("note_tw", notes);
    return o;
  }

  @Override public int describeContents() { return 0; }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the values map is written; the table and columns come back from the constructor called
    // in createFromParcel.
    dest.writeMap(values);
  }

  @SuppressWarnings("unchecked")
  public static final Parcelable.Creator<HRRequestTMW_Diary> CREATOR = new Parcelable.Creator<HRRequestTMW_Diary>() {
    @Override
    public HRRequestTMW_Diary createFromParcel(Parcel in) {
      HRRequestTMW_Diary r = new HRRequestTMW_Diary();
      // The map written by writeToParcel is read with this class's loader and copied into the
      // values of a freshly constructed request.
      r.values.putAll(in.readHashMap(HRRequestTMW_Diary.class.getClassLoader()));
      return r;
    }

    @Override
    public HRRequestTMW_Diary[] newArray(int size) { return new HRRequestTMW_Diary[size]; }
  };
}

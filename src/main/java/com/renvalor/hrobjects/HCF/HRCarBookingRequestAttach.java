package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRTableDao;
import com.renvalor.zinterfaces.dms.IZDmsLink;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A DMS document attached to a car booking request. inferred_datetime dates the document (the
 * request's pickup) for lists of attachments.
 */
public class HRCarBookingRequestAttach extends HRTableDao implements IZDmsLink {
  public static final String JSON_ARRAY = "attachments";

  static final Table T = new Table("car_booking_request_attachments", 3, 2, "dms_id",
      "req_year", 0, "req_number", 0, "dms_id", 0, "inferred_datetime", HRDateTime.zero());

  @Override protected Table table() { return T; }

  public static String getTableNameSTATIC() { return T.getName(); }

  public void SetKeyForParent(HRCarBookingRequest parent) {
    set(0, parent.getReqYear());
    set(1, parent.getReqNumber());
  }

  @Override public int getDmsId() { return num(2); }
  public void setDmsId(int dmsId) { set(2, dmsId); }
  public void setInferredDatetime(IHRDateTime dateTime) { set(3, dateTime); }

  /** Keeps the parent key and inferred date-time, set once for all the documents of a request. */
  @Override
  public void emptyValues() {
    Object year = v[0], nr = v[1], when = v[3];
    super.emptyValues();
    if (year != null) v[0] = year;
    if (nr != null) v[1] = nr;
    if (when != null) v[3] = when;
  }

  /** Deletes every attachment of the parent request. */
  public void DeleteItems(errorInfo err) {
    DbStatement st = new DbStatement();
    st.setSqlString("delete from " + T.getName() + " where req_year = ? and req_number = ?");
    st.bind(v[0], 1, err).bind(v[1], 2, err).executeUpdateDelete(err);
  }

  /** Stores the documents listed in the request's "attachments" array ({"dms_id": n}). */
  public void processWebServiceArray(JSONObjectExt request, String username, errorInfo err) throws JSONException {
    JSONArray docs = request.optJSONArray(JSON_ARRAY);
    for (int i = 0; docs != null && i < docs.length() && err.isAllOk(); i++) {
      emptyValues();
      setDmsId(docs.getJSONObject(i).getInt("dms_id"));
      doReplace(err);
    }
  }
}

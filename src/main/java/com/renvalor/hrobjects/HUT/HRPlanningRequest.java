/*
 * Wraps an originated planning request and turns it into the JSON the web service takes. The
 * getters pass through to the wrapped request. The exception is the number sent as idrequest,
 * which is 0 while the request is still a local draft and the request's own number otherwise.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;

import org.json.JSONException;

/** What is sent of a planning request: its employee, window, number and notes. */
public class HRPlanningRequest {
  private final HRRequest_Planning_Originated request;

  private HRPlanningRequest(HRRequest_Planning_Originated request) {
    this.request = request;
  }

  public static HRPlanningRequest createFromRequest(HRRequest_Planning_Originated request) {
    return new HRPlanningRequest(request);
  }

  public IHREmpIdent getEmpIdent() { return request.getEmpIdent(); }
  public IHRDateRange getDateRange() { return request.getDateRange(); }
  public int getReqNumber() { return request.getReqNumber(); }

  /** The number the server knows the request by: 0 for a local draft. */
  public int getReqNumberToWebService() {
    return request.getStatus() == IHRRequest.RequestStatus.LocalDraft ? 0 : request.getReqNumber();
  }

  public void forceServiceQueued() { request.forceServiceQueued(); }

  public JSONObjectExt serializeToWebService() throws JSONException {
    JSONObjectExt o = new JSONObjectExt();
    o.put("idrequest", getReqNumberToWebService());
    o.put("company_id", getEmpIdent().getCompanyId());
    o.put("emp_id", getEmpIdent().getEmpId());
    // Both ends of the range are sent as ISO 8601 strings, exactly as held; no widening to whole
    // weeks happens here.
    o.put("start_date", getDateRange().getStartDate().toISO8601());
    o.put("end_date", getDateRange().getEndDate().toISO8601());
    o.put("notes", request.getNotes());
    return o;
  }
}

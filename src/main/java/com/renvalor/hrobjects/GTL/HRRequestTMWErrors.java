package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * The errors and warnings the server gave a teamwork request as a whole on its last send (table
 * gtl_tmw_request_errors); infos holds the messages, one a line.
 */
public class HRRequestTMWErrors extends HRColumnsDao {
  public HRRequestTMWErrors() {
    super(getTableNameSTATIC(), 2, "req_source", "req_number", "infos", "has_warnings", "has_errors");
  }

  public static String getTableNameSTATIC() { return "gtl_tmw_request_errors"; }

  @Override protected HRRequestTMWErrors factoryNew() { return new HRRequestTMWErrors(); }

  public void setReqSource(IHRRequest.RequestSource source) { set("req_source", source.getHRcode()); }
  public void setReqNumber(int number) { set("req_number", number); }
  public String getInfos() { return str("infos"); }

  /** Sets the messages and flags. */
  public void setErrors(String infos, boolean hasWarnings, boolean hasErrors) {
    set("infos", infos);
    set("has_warnings", hasWarnings ? 1 : 0);
    set("has_errors", hasErrors ? 1 : 0);
  }

  /** Whether the server gave the request errors (not only warnings). */
  public static boolean existsError(IHRRequestTMW request, errorInfo err) {
    DbSelect sel = new DbSelect();
    sel.setSqlString("select exists(select 1 from gtl_tmw_request_errors where req_source = ? and req_number = ? and has_errors = 1)");
    sel.setParameter(request.getReqSource().getHRcode(), 0).setParameter(request.getReqNumber(), 1);
    return sel.select(err) && sel.getValue(0, 0) != 0;
  }
}

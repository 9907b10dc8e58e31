/*
 * Builds the local row type that matches a teamwork request source, fills it from a server JSON
 * row, stamps it with the sync context when one is given, and replaces it in the database.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.GTL.HRRequestBudgetDetailTMW;
import com.renvalor.hrobjects.GTL.HRRequestTMW;
import com.renvalor.hrobjects.GTL.HRRequestTMW_Diary;

/** Stores a teamwork request row of the server: a diary request or a budget version. */
public final class HRTeamworkRequestParser {
  private HRTeamworkRequestParser() {}

  public static void parse(JSONObjectExt o, DbSyncContext sync, IHRRequest.RequestSource source, errorInfo err) {
    // An earlier failure skips the parse.
    if (!err.isAllOk()) return;
    HRRequestTMW request;
    // A source that is not one of the two teamwork kinds throws before the try, so the exception
    // reaches the caller instead of being added to err.
    if (source == IHRRequest.RequestSource.Teamwork_Diary) request = new HRRequestTMW_Diary();
    else if (source == IHRRequest.RequestSource.Teamwork_Budget) request = new HRRequestBudgetDetailTMW();
    else throw new IllegalArgumentException("not a teamwork request source: " + source);
    // Failures while reading or storing the row are added to err rather than thrown.
    try {
      request.fromWebServiceValues(o);
      // A null sync context stores the row without a sync stamp.
      if (sync != null) sync.setSyncStamp(request);
      request.doReplace(err);
    } catch (Exception e) {
      err.addError(e);
    }
  }
}

/*
 * Records the messages of a teamwork request send reply as one error row of that request. The text
 * joins every message, and the warning and error flags are set if any message sets them. Nothing
 * is stored when an earlier step already failed or the reply has no messages.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrobjects.GTL.HRRequestTMWErrors;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stores the "errorsRequest" of a teamwork request send reply: {"messages":[{message, warning, error}]}. */
public final class HRTeamworkRequestErrorsParser {
  private HRTeamworkRequestErrorsParser() {}

  public static void parse(JSONObjectExt o, IHRRequestTMW request, errorInfo err) {
    // An earlier failure leaves the stored rows as they are.
    if (!err.isAllOk()) return;
    JSONArray msgs = o.optJSONArray("messages");
    // With no messages, no row is written, so any row already stored for the request is kept.
    if (msgs == null || msgs.length() == 0) return;
    StringBuilder infos = new StringBuilder();
    boolean warnings = false, errors = false;
    for (int i = 0; i < msgs.length(); i++) {
      JSONObject m = msgs.optJSONObject(i);
      // Entries that are not objects are skipped and add no text.
      if (m == null) continue;
      infos.append(m.optString("message")).append('\n');
      // The flags are OR-ed across messages: with [{warning:1},{error:1}] both end up true.
      warnings |= m.optInt("warning", 0) != 0;
      errors |= m.optInt("error", 0) != 0;
    }
    // The row is keyed by the request's source and number, so doReplace overwrites that request's
    // earlier row.
    HRRequestTMWErrors row = new HRRequestTMWErrors();
    row.setReqSource(request.getReqSource());
    row.setReqNumber(request.getReqNumber());
    row.setErrors(infos.toString(), warnings, errors);
    row.doReplace(err);
  }
}

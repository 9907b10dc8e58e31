/*
 * Sends the site user's pending stamps of one type in batches and records each stamp's outcome.
 * PushCallParameters reads the pending stamps, keeps at most MAX_STAMPS of them in sent and sends
 * them as the compressed payload. ProcessData matches each reply result to a sent stamp by id,
 * marks it Done or Error, and collects the refusals. The sent list links the two calls, and
 * moreRecords tells the queue to run the service again.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the site user's stamps of one type still to send, MAX_STAMPS per call (pSTAMPS:
 * {"stamps":[..]}); the reply {"results":[{"id","accepted","message"}]} marks each stamp sent or
 * refused. Refused stamps are web-service errors; stamps left over ask the queue to run again.
 */
abstract class HRWS_SendStampsAbs extends HRWebServiceMobileQueueAble {
  /**
   * Batch size: one call sends at most this many stamps.
   */
  static final int MAX_STAMPS = 50;
  private final IHRStamp.StampType type;
  private final List<HRStampData> sent = new ArrayList<>();
  private boolean moreRecords;

  HRWS_SendStampsAbs(HRWebApplication webApp, String wsName, IHRStamp.StampType type) {
    super(webApp, wsName);
    this.type = type;
  }

  @Override
  protected void PushCallParameters() throws Exception {
    super.PushCallParameters();
    errorInfo err = new errorInfo();
    // One stamp beyond the batch is read to learn whether more are pending: with 51 pending, 51
    // are read, moreRecords becomes true, the 51st is dropped and 50 are sent.
    sent.addAll(HRStampData.listPending(type, ZPrefsContext.get().getSiteUsername(), MAX_STAMPS + 1, err));
    // PushCallParameters has no errorInfo argument, so a read failure becomes an exception.
    if (!err.isAllOk()) throw new IllegalStateException(err.toString());
    moreRecords = sent.size() > MAX_STAMPS;
    // remove(int) drops the stamp at index MAX_STAMPS, the extra one read.
    if (moreRecords) sent.remove(MAX_STAMPS);
    JSONArray stamps = new JSONArray();
    for (HRStampData s : sent) stamps.put(s.toWebService());
    setPayloadCompressed(new JSONObject().put("stamps", stamps).toString());
    PushParameter("pSTAMPS", p_payload);
  }

  @Override
  protected void ProcessData(errorInfo err) throws Exception {
    JSONArray results = getResponse().getJSONArray("results");
    errorInfo refused = new errorInfo();
    // The loop stops at the first failure of setSendOutcome, leaving later results unmarked.
    for (int i = 0; i < results.length() && err.isAllOk(); i++) {
      JSONObject r = results.getJSONObject(i);
      // A result is matched to the sent stamps by id, so a result whose id matches no sent stamp
      // changes nothing.
      for (HRStampData s : sent) {
        if (s.getStampId() != r.getLong("id")) continue;
        boolean accepted = r.getBoolean("accepted");
        String message = r.optString("message");
        s.setSendOutcome(accepted ? IZTask.TaskStatus.Done : IZTask.TaskStatus.Error, message, err);
        // Refusals go into a separate errorInfo, so they do not stop the loop the way a failure in
        // err does.
        if (!accepted) refused.addError(new errorItem(s + ": " + message));
      }
    }
    // The refusals are reported as web-service errors of the call.
    if (refused.hasErrors()) putWebServiceErrorInfo(refused);
    // When stamps were left out of the batch, the service asks to run again.
    if (moreRecords) RunAgain();
  }

  @Override
  public boolean hasMorePendingRecords() { return moreRecords; }

  /**
   * The count of stamps in sent.
   */
  @Override
  public int getSerializedRecordsCount() { return sent.size(); }
}

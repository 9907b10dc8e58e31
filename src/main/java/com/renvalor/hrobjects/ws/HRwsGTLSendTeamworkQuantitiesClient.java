/*
 * Uploads the production quantities flagged as locally modified in one compressed JSON payload,
 * then stores the server's version of each row with the flag cleared. PrepareCall builds the
 * payload and binds the sync context before the base PrepareCall, PushCallParameters sends it as
 * pQUANTITIES, and ProcessData replaces the local rows from the reply.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.GTL.HRProductionQuantityItemData;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;

import org.json.JSONArray;

/**
 * Sends the locally changed production quantities (pQUANTITIES = {"quantities":[rows]}); the reply
 * {"quantities":[rows]} gives them back as stored by the server, which are kept as not changed.
 */
public class HRwsGTLSendTeamworkQuantitiesClient extends HRWebServiceMobileQueueAble {
  public HRwsGTLSendTeamworkQuantitiesClient() {
    super(HRWebApplication.GTL, "htws_fsendteamworkqty_mb");
  }

  public void PrepareCall(DbSyncContext sync, errorInfo err) {
    if (err.isAllOk()) {
      try {
        JSONArray rows = new JSONArray();
        DbIteratorContainer it = new DbIteratorContainer();
        HRProductionQuantityItemData q = new HRProductionQuantityItemData();
        // Only flagged rows are sent, in company, employee, date and item number order.
        it.setQryString(q.getSelectString() + "where local_modified <> 0 order by company_id, emp_id, item_date, item_nr");
        while ((q = (HRProductionQuantityItemData) q.iterateOnNew(it, err)) != null) rows.put(q.serializeToWebService());
        setPayloadCompressed(new JSONObjectExt().put("quantities", rows).toString());
        setSyncx(sync);
      } catch (Exception e) {
        err.addError(QualifyException(e));
      }
    }
    super.PrepareCall(err);
  }

  @Override
  protected void PushCallParameters() throws Exception {
    super.PushCallParameters();
    PushParameter("pQUANTITIES", p_payload);
  }

  @Override
  protected void ProcessData(errorInfo err) throws Exception {
    JSONArray rows = getResponse().optJSONArray("quantities");
    HRProductionQuantityItemData q = new HRProductionQuantityItemData();
    // A reply without "quantities" writes nothing; the first doReplace error stops the loop,
    // leaving later rows as they were.
    for (int i = 0; rows != null && i < rows.length() && err.isAllOk(); i++) {
      q.fromWebServiceValues(JSONObjectExt.getCopy(rows.getJSONObject(i)));
      q.setItemNr(rows.getJSONObject(i).optInt("item_nr"));
      // Clearing the flag keeps the stored row out of the next PrepareCall query.
      q.local_modified = 0;
      q.doReplace(err);
    }
  }
}

package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A row synced both ways: local drafts get a local key and are sent to the server under
 * getServiceQueueId(); the server's answers and full downloads come back through
 * processWebServiceResponse, whose method says what they answer.
 */
public abstract class HRBidirectionalQueuableDao extends DbBidirectionalDao {
  public static final short METHOD_INSERT = 0, METHOD_UPDATE = 1, METHOD_DOWNLOAD = 2, METHOD_DELETE = 3;
  public static final String JSON_crc = "crc";

  public void fromWebServiceValues(JSONObjectExt item) throws JSONException {
    server_crc = item.optLong(JSON_crc, 0);
  }

  public void toWebServiceValues(JSONObjectExt item) throws JSONException {
    item.put(JSON_crc, server_crc);
  }

  /** Sets the key the row had locally when it was sent, from the server's answer. */
  public abstract void setLocalPrimaryKeyFromWebServiceErrorItem(JSONObjectExt item) throws JSONException;

  /** Sets the key the server gave the row, from the server's answer. */
  public abstract void setServerPrimaryKeyFromWebServiceErrorItem(JSONObjectExt item) throws JSONException;

  protected abstract void setNextLocalDraftNumber(errorInfo err);

  public abstract String getServiceQueueId();

  public abstract String getJSONArrayTag();

  /** Gives this (emptied) row the next local draft key, as locally modified; false on error. */
  public boolean CreateLocalDraft(errorInfo err) {
    setNextLocalDraftNumber(err);
    local_modified = 1;
    return err.isAllOk();
  }

  public boolean canInsert() { return true; }

  public boolean canUpdate() { return true; }

  public boolean canDelete() { return true; }

  protected String getWebServiceUsername() {
    return ZPrefsContext.get().getSiteUsername();
  }

  /**
   * Stores the rows of the array getJSONArrayTag() of result. An insert answer replaces the local
   * draft (local key) by the server row, a delete answer removes the row (server key), other
   * answers replace the rows; a full download then purges the rows it did not send that have no
   * local change.
   */
  public void processWebServiceResponse(JSONObjectExt result, short method, boolean lastArray, DbSyncContext ctx,
      errorInfo err) throws JSONException {
    processDataFromWebServiceResponse_initialize(method, ctx, err);
    JSONArray items = result.optJSONArray(getJSONArrayTag());
    for (int i = 0; items != null && i < items.length() && err.isAllOk(); i++)
      processDataFromWebServiceResponse_record(JSONObjectExt.getCopy(items.getJSONObject(i)), method, ctx, err);
    if (err.isAllOk()) processDataFromWebServiceResponse_synchronize(method, ctx, err);
    if (err.isAllOk()) processDataFromWebServiceResponse_processAdditionalArrays(result, method, lastArray, ctx, err);
  }

  protected void processDataFromWebServiceResponse_initialize(short method, DbSyncContext ctx, errorInfo err) {
  }

  protected void processDataFromWebServiceResponse_record(JSONObjectExt item, short method, DbSyncContext ctx,
      errorInfo err) throws JSONException {
    emptyValues();
    if (method == METHOD_INSERT) {
      setLocalPrimaryKeyFromWebServiceErrorItem(item);
      doDelete(err);
    }
    if (method == METHOD_DELETE) {
      setServerPrimaryKeyFromWebServiceErrorItem(item);
      doDelete(err);
      return;
    }
    fromWebServiceValues(item);
    local_modified = 0;
    doReplace(err);
  }

  protected void processDataFromWebServiceResponse_synchronize(short method, DbSyncContext ctx, errorInfo err) {
    if (method != METHOD_DOWNLOAD) return;
    DbStatement st = new DbStatement();
    st.setSqlString("delete from " + getTableName() + " where sync_stamp < ? and local_modified = 0");
    st.bind(ctx.getSyncLevel(err), 1, err).executeUpdateDelete(err);
  }

  protected void processDataFromWebServiceResponse_processAdditionalArrays(JSONObjectExt result, short method,
      boolean lastArray, DbSyncContext ctx, errorInfo err) throws JSONException {
  }
}

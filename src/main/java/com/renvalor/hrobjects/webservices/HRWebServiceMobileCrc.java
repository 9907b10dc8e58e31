package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.ws.HRWebServiceClient;
import com.renvalor.zinterfaces.webservices.IParameterInjectable;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Download of whole local tables of a web app, skipped when nothing changed: the call sends the
 * CRC of the data in hand (pCRC) and the reply is {"crc", "changed", "tables":{name:[rows]}}.
 * Changed tables are replaced: only tables named after the web app ("hau_..") are written, only
 * their known columns, and in a table with a user_id column only the logged user's rows.
 */
public abstract class HRWebServiceMobileCrc extends ZWebServiceClient {
  /** addParameterInjector flag: send the stored CRC, so that unchanged data does not come again. */
  public static final long INJECT_CRC = 1;
  private final HRWebApplication webApp;
  private final String wsName;
  private JSONObject payload;

  public HRWebServiceMobileCrc(HRWebApplication webApp, String wsName) {
    super(wsName);
    this.webApp = webApp;
    this.wsName = wsName;
  }

  @Override
  protected String ServletLocationUrlTD() throws Exception {
    return HRPrefsContext.get().getServletLocationUrl(Collections.singletonList(webApp));
  }

  @Override
  protected IZWebServiceResponse deserialize(String rawResponse) throws Exception {
    return new ZWebServiceResponseJSON().decode(rawResponse);
  }

  /** The site credentials, the device id and pCRC (0, so everything comes, without INJECT_CRC). */
  public IParameterInjectable addParameterInjector(long flags) {
    addParameterInjector(HRWebServiceClient.siteCredentialsInjector());
    addParameterInjector(StringParameterInjector.get("pDEVICEID", ZPrefsContext.get().getDeviceId()));
    return addParameterInjector(StringParameterInjector.get("pCRC", String.valueOf((flags & INJECT_CRC) != 0 ? getStoredCrc() : 0)));
  }

  public void execute(IProgressPublisher progress, errorInfo err) {
    progress.publishProgressInfo(getExecutionStringRes());
    ExecuteWebService(err);
    if (err.isAllOk()) {
      try {
        payload = ((ZWebServiceResponseJSON) getResponseObject()).getPayload();
      } catch (Exception e) {
        err.addError(e);
      }
    }
  }

  /** True when the reply brought new data. */
  public boolean isChanged() {
    return payload != null && payload.optBoolean("changed", true);
  }

  /** Replaces the tables of the reply, runs ProcessChangedData and keeps the new CRC. */
  public void processResponse(IProgressPublisher progress, errorInfo err) {
    progress.publishProgressInfo(getProcessStringRes());
    try {
      JSONObject tables = payload.getJSONObject("tables");
      for (Iterator<String> it = tables.keys(); it.hasNext() && err.isAllOk(); ) {
        String table = it.next();
        replaceTable(table, tables.getJSONArray(table), err);
      }
      if (err.isAllOk()) ProcessChangedData(err);
      DbStatement st = new DbStatement();
      st.setSqlString("replace into ws_crcs(user_id, ws_name, crc) values(?, ?, ?)");
      if (err.isAllOk()) st.bind(userId(), 1, err).bind(wsName, 2, err).bind(payload.getLong("crc"), 3, err).executeUpdateDelete(err);
    } catch (Exception e) {
      err.addError(e);
    }
  }

  private void replaceTable(String table, JSONArray rows, errorInfo err) throws Exception {
    if (!table.matches(webApp.getCode().toLowerCase() + "_[a-z0-9_]+")) {
      err.addError("table " + table + " does not belong to " + webApp.getCode());
      return;
    }
    List<String> columns = new ArrayList<>();
    DbQuery q = new DbQuery();
    q.setSqlString("pragma table_info(" + table + ")");
    if (q.open(err))
      while (q.ReadNext(err) == DbQuery.QueryStatus.Ready) columns.add(q.getValue("name", ""));
    q.close(err);
    if (columns.isEmpty()) {
      err.addError("unknown table " + table);
      return;
    }
    boolean byUser = columns.contains("user_id");
    DbStatement st = new DbStatement();
    st.setSqlString("delete from " + table + (byUser ? " where user_id = ?" : ""));
    if (byUser) st.bind(userId(), 1, err);
    st.executeUpdateDelete(err);
    for (int i = 0; i < rows.length() && err.isAllOk(); i++) {
      JSONObject row = rows.getJSONObject(i);
      if (byUser) row.put("user_id", userId());
      StringBuilder names = new StringBuilder(), marks = new StringBuilder();
      List<Object> values = new ArrayList<>();
      for (String c : columns)
        if (row.has(c)) {
          names.append(names.length() > 0 ? ", " : "").append(c);
          marks.append(marks.length() > 0 ? ", ?" : "?");
          values.add(row.isNull(c) ? null : row.get(c));
        }
      st.setSqlString("replace into " + table + "(" + names + ") values(" + marks + ")");
      for (int v = 0; v < values.size(); v++) st.bind(values.get(v), v + 1, err);
      st.executeUpdateDelete(err);
    }
  }

  private long getStoredCrc() {
    DbSelect sel = new DbSelect();
    sel.setSqlString("select crc from ws_crcs where user_id = ? and ws_name = ?");
    sel.setParameter(userId(), 0).setParameter(wsName, 1);
    errorInfo err = new errorInfo();
    return sel.select(err) ? sel.getValue(0, 0L) : 0;
  }

  private static int userId() {
    return HRAppBasket.get().getLoggedUser().getUserId();
  }

  /** Runs after the tables of a changed reply are stored. */
  protected abstract void ProcessChangedData(errorInfo Err) throws Exception;

  protected abstract int getExecutionStringRes();

  protected abstract int getProcessStringRes();
}

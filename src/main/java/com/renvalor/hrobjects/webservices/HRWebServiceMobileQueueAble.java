/*
 * Runs one HR web service call either at once or later from the send queue, keeping all call state
 * in fields so that it can be saved and rebuilt. Online, ExecuteWebserviceMobile pushes the
 * parameters from those fields, calls the service, keeps the JSON reply in response and hands it
 * to ProcessData. Queued, QueueWebserviceTask writes the same fields as JSON into a new task and
 * starts the queue alarm; LoadWebserviceParameters later reads that JSON back into a fresh
 * instance before it is executed. The outcome methods expose per-record server errors and a
 * run-again flag to whoever drives the task.
 */
package com.renvalor.hrobjects.webservices;

import android.content.Context;
import android.util.Base64;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.compression.zcompress;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonwslib.WebServiceErrorHandling;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrinterfaces.IHRQueueTask;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.ws.HRWebServiceClient;
import com.renvalor.hruilib.services.HRQueueAlarmManager;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A send to an HR web app that runs at once when online (ExecuteWebserviceMobile) or is saved in
 * the send queue (QueueWebserviceTask) and run later by HRQueueService, which rebuilds it from the
 * task's parameters (LoadWebserviceParameters). The task type is the class's simple name.
 * Subclasses set their call state in PrepareCall, push it in PushCallParameters and store the
 * reply in ProcessData.
 */
public abstract class HRWebServiceMobileQueueAble extends ZWebServiceClient implements IHRQueuableSendHelper {
  /**
   * Chooses the servlet URL in ServletLocationUrlTD; it is not saved with a task because each
   * subclass passes it to the constructor.
   */
  private final HRWebApplication webApp;
  /**
   * Generic integer slots that subclasses give a meaning to; they travel through the queue as
   * "int_1" and "int_2".
   */
  protected int p_int_1;
  protected int p_int_2;
  /**
   * Starts empty rather than null, so saveParameters always writes a string and the getString in
   * LoadWebserviceParameters finds one.
   */
  protected String p_payload = "";
  /**
   * Pushed as pIDCOMPANY and pIDEMPLOY and saved as company_id and emp_id; null means neither is
   * sent nor saved.
   */
  private IHREmpIdent employee;
  private IHRDateRange dateRange;
  /**
   * Saved as the "ids" array; its size is the record count reported by getSerializedRecordsCount.
   */
  protected final List<String> objectIds = new ArrayList<>();
  /**
   * Null until setSyncx is called; subclasses pass it on through getSyncContext when they store
   * the reply.
   */
  private DbSyncContext syncx;
  /**
   * Set only after a successful call, just before ProcessData; it stays null if the call or the
   * cast fails.
   */
  private JSONObjectExt response;
  /**
   * Kept apart from the err of the call, so server errors on single records are reported without
   * failing the send.
   */
  private final errorInfo wsErrors = new errorInfo();
  private boolean runAgain;

  public HRWebServiceMobileQueueAble(HRWebApplication webApp, String wsName) {
    super(wsName);
    this.webApp = webApp;
  }

  @Override
  protected String ServletLocationUrlTD() throws Exception {
    return HRPrefsContext.get().getServletLocationUrl(Collections.singletonList(webApp));
  }

  @Override
  protected IZWebServiceResponse deserialize(String rawResponse) throws Exception {
    return new ZWebServiceResponseJSON().decode(rawResponse);
  }

  /** Checks that the web app of the call is known (its URL can be built). */
  public void PrepareCall(errorInfo err) {
    // Every step returns early on an earlier error, so the same errorInfo can be passed through
    // PrepareCall, ExecuteWebserviceMobile and QueueWebserviceTask in turn.
    if (!err.isAllOk()) return;
    try {
      BuildService();
    } catch (Exception e) {
      err.addError(QualifyException(e));
    }
  }

  /** The site credentials, the device id, and the employee and date range when set. */
  protected void PushCallParameters() throws Exception {
    // Parameters are pushed only here, at run time, so a task rebuilt from the queue sends the
    // values restored by LoadWebserviceParameters.
    addParameterInjector(HRWebServiceClient.siteCredentialsInjector());
    PushParameter("pDEVICEID", ZPrefsContext.get().getDeviceId());
    if (employee != null) {
      PushParameter("pIDCOMPANY", employee.getCompanyId());
      PushParameter("pIDEMPLOY", employee.getEmpId());
    }
    if (dateRange != null) {
      // Uses the same toDbField form that is saved for the queue and decoded again by date().
      PushParameter("pSTARTDATE", dateRange.getStartDate().toDbField());
      PushParameter("pENDDATE", dateRange.getEndDate().toDbField());
    }
  }

  protected void PushParameter(String name, int value) {
    // Ints are sent as their decimal text, as every parameter goes through a string injector.
    PushParameter(name, String.valueOf(value));
  }

  protected void PushParameter(String name, String value) {
    addParameterInjector(StringParameterInjector.get(name, value));
  }

  protected void PushParameterEmployee(IHREmpIdent employee) {
    // Only kept here; it is pushed in PushCallParameters and saved with a queued task, so it must
    // be set before either runs.
    this.employee = employee;
  }

  protected void PushParameterDateRange(IHRDateRange dateRange) {
    this.dateRange = dateRange;
  }

  /** Keeps the JSON text as the payload: "zip:" + Base64 of its deflated UTF-8 bytes. */
  protected void setPayloadCompressed(String json) {
    // NO_WRAP keeps the Base64 text on one line, so the parameter carries no line breaks.
    p_payload = "zip:" + Base64.encodeToString(zcompress.compress(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
  }

  /** Stores the reply (getResponse); errors go into err. */
  protected abstract void ProcessData(errorInfo err) throws Exception;

  protected errorItem QualifyException(Exception e) {
    return WebServiceErrorHandling.QualifyException(e, false);
  }

  public IHREmpIdent getEmployee() { return employee; }

  public IHRDateRange getDateRange() { return dateRange; }

  public JSONObjectExt getResponse() { return response; }

  public DbSyncContext getSyncContext() { return syncx; }

  @Override
  public void setSyncx(DbSyncContext syncx) { this.syncx = syncx; }

  @Override
  public void addObjectId(String objectId) { objectIds.add(objectId); }

  @Override
  public void ExecuteWebserviceMobile(errorInfo err) {
    if (!err.isAllOk()) return;
    try {
      // On failure it returns before the call, so the service never runs with half its parameters.
      PushCallParameters();
    } catch (Exception e) {
      err.addError(QualifyException(e));
      return;
    }
    ExecuteWebService(err);
    if (!err.isAllOk()) return;
    try {
      // A cast or JSON failure here, or an exception from ProcessData, is qualified like a failed
      // call.
      response = JSONObjectExt.getCopy(((ZWebServiceResponseJSON) getResponseObject()).getPayload());
      ProcessData(err);
    } catch (Exception e) {
      err.addError(QualifyException(e));
    }
  }

  // ---- queue

  @Override
  public IHRQueueTask QueueWebserviceTask(errorInfo err) {
    // Normal priority, no delay, not marked important, with the end notification shown.
    return QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, false, true, err);
  }

  @Override
  public IHRQueueTask QueueWebserviceTask(boolean showEndNotification, errorInfo err) {
    return QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, false, showEndNotification, err);
  }

  /** Saves the call in the send queue and sets the queue alarm to run it after the delay. */
  @Override
  public IHRQueueTask QueueWebserviceTask(IZTask.TaskPriority priority, long delaySec, boolean importantMessage,
      boolean showEndNotification, errorInfo err) {
    if (!err.isAllOk()) return null;
    HRQueueTask task;
    try {
      // The parameters are the JSON text of saveParameters; a JSON failure lands in err and no
      // task is created.
      task = HRQueueTask.create(getClass().getSimpleName(), priority, delaySec, importantMessage, showEndNotification,
          saveParameters().toString());
    } catch (Exception e) {
      err.addError(e);
      return null;
    }
    // The alarm starts only after the task row is inserted, and with the task's own delay.
    if (!task.doInsert(err)) return null;
    HRQueueAlarmManager.get().startAlarm(delaySec);
    return task;
  }

  private JSONObject saveParameters() throws Exception {
    // The keys here must match those read in LoadWebserviceParameters; a change to one needs the
    // same change to the other.
    JSONObject p = new JSONObject().put("int_1", p_int_1).put("int_2", p_int_2).put("payload", p_payload)
        .put("ids", new JSONArray(objectIds));
    // Optional keys are left out when unset; the loader tests them with has() and leaves the field
    // null.
    if (employee != null) p.put("company_id", employee.getCompanyId()).put("emp_id", employee.getEmpId());
    if (dateRange != null)
      p.put("start_date", dateRange.getStartDate().toDbField()).put("end_date", dateRange.getEndDate().toDbField());
    return p;
  }

  @Override
  public void LoadWebserviceParameters(IHRQueueTask task, errorInfo err) {
    try {
      JSONObject p = new JSONObject(task.getParameters());
      // int_1, int_2, payload and ids are required: a missing one throws, goes into err and leaves
      // the fields after it unloaded.
      p_int_1 = p.getInt("int_1");
      p_int_2 = p.getInt("int_2");
      p_payload = p.getString("payload");
      JSONArray ids = p.getJSONArray("ids");
      // Ids are appended to the list, so loading expects an instance that holds none yet.
      for (int i = 0; i < ids.length(); i++) objectIds.add(ids.getString(i));
      if (p.has("company_id")) employee = new HREmpIdent(p.getString("company_id"), p.getString("emp_id"));
      // end_date is read only together with start_date, as saveParameters writes both or neither.
      if (p.has("start_date")) dateRange = new HRDateRange(date(p.getInt("start_date")), date(p.getInt("end_date")));
    } catch (Exception e) {
      err.addError(e);
    }
  }

  private static IHRDate date(int dbField) {
    // Splits a yyyymmdd number: division by 10000 gives the year, division by 100 then modulo 100
    // the month, and modulo 100 the day.
    return new HRDate(dbField / 10000, dbField / 100 % 100, dbField % 100);
  }

  // ---- outcome

  /** Adds errors the server gave on single records: they do not fail the send. */
  @Override
  public void putWebServiceErrorInfo(errorInfo info) { wsErrors.add(info); }

  @Override
  public boolean hasWebServiceErrors() { return wsErrors.hasErrors(); }

  @Override
  public errorInfo getWebServiceErrorInfo() { return wsErrors; }

  /** Asks the queue to run the task again at once (records are left to send). */
  @Override
  public void RunAgain() { runAgain = true; }

  /**
   * Stays true once RunAgain is called; nothing in this class clears it.
   */
  @Override
  public boolean needRunAgain() { return runAgain; }

  /**
   * Always false: any further run is asked for through RunAgain.
   */
  @Override
  public boolean hasMorePendingRecords() { return false; }

  /**
   * Counts the ids added by addObjectId or loaded from the task.
   */
  @Override
  public int getSerializedRecordsCount() { return objectIds.size(); }

  /**
   * Always true, for every subclass that does not override it.
   */
  @Override
  public boolean hasNotify() { return true; }

  /**
   * Gives the same simple class name that is used as the task type; context is not used.
   */
  @Override
  public String getDescription(Context context) { return getClass().getSimpleName(); }
}

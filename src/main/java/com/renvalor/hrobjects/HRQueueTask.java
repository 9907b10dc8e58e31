/*
 * Stores web-service calls in queue_tasks for later runs. create makes a Pending task stamped with
 * the current site user and a start time, and doInsert writes it and picks up the row id SQLite
 * assigns. iterateTasks walks the site user's open tasks that are due, while isTaskQueuedByType
 * checks for an open task of a type. The DbDao overrides map the thirteen columns, with the row id
 * bound first in inserts and last in updates.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHRQueueTask;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * A row of the send queue ("queue_tasks"): a web-service call saved to run later, by the site user
 * who queued it, not before not_before. Pending and Retrying rows are still to run.
 */
public class HRQueueTask extends DbDao implements IHRQueueTask {
  /**
   * One column list shared by the select, insert and replace statements, so the placeholder
   * positions and the getDbValues indexes follow this order.
   */
  private static final String COLUMNS = "row_id, task_type, user_name, priority, status, retries, enqueue_datetime, "
      + "not_before, last_run, last_info, important_message, end_notification, parameters";
  /**
   * Spaces on both ends let the fragment sit directly between "and" and "order by" in the queries
   * below.
   */
  private static final String OPEN = " status in (" + TaskStatus.Pending.getCode() + ", " + TaskStatus.Retrying.getCode() + ") ";

  protected long row_id;
  protected String task_type;
  protected String user_name;
  protected TaskPriority priority;
  protected TaskStatus status;
  protected int retries;
  protected IHRDateTime enqueue_datetime;
  protected IHRDateTime not_before;
  protected IHRDateTime last_run;
  protected String last_info;
  protected boolean important_message;
  protected boolean end_notification;
  protected String parameters;

  /**
   * Fields start from the emptyValues defaults: Pending, Normal priority and zero dates.
   */
  public HRQueueTask() {
    emptyValues();
  }

  /** A new Pending task of the current site user, to run after delaySec seconds. */
  public static HRQueueTask create(String taskType, TaskPriority priority, long delaySec, boolean importantMessage,
      boolean endNotification, String parameters) {
    HRQueueTask t = new HRQueueTask();
    t.task_type = taskType;
    // The name stored here is the same one iterateTasks and isTaskQueuedByType filter on.
    t.user_name = ZPrefsContext.get().getSiteUsername();
    t.priority = priority;
    t.enqueue_datetime = HRDateTime.now();
    // Seconds round up to whole minutes: 90 s gives (90 + 59) / 60 = 2 minutes, 60 s gives 1, and
    // 0 makes the task due at once.
    t.not_before = t.enqueue_datetime.addMinutes((int) ((delaySec + 59) / 60));
    t.important_message = importantMessage;
    t.end_notification = endNotification;
    t.parameters = parameters;
    return t;
  }

  /** Adds this task as a new row and takes its row id. */
  public boolean doInsert(errorInfo err) {
    DbStatement st = new DbStatement();
    st.setSqlString(getInsertString());
    bindAllColumns(st, err);
    // No row changed means nothing was inserted, so the row id is left as it was.
    if (st.executeUpdateDelete(err) == 0) return false;
    DbSelect sel = new DbSelect();
    // SQLite's last_insert_rowid() returns the id it gave the last inserted row, which is the
    // null-bound row id of a new task.
    sel.setSqlString("select last_insert_rowid()");
    if (sel.select(err)) row_id = sel.getValue(0, 0L);
    return err.isAllOk();
  }

  /**
   * Moves to the next task of the site user still to run and due now, highest priority first;
   * false after the last one.
   */
  public boolean iterateTasks(DbIteratorContainer iterator, errorInfo err) {
    if (!iterator.isInitialized()) {
      // The query and its "now" are fixed on the container's first call, so a task that becomes
      // due while the walk is running is not returned.
      iterator.setQryString(getSelectString() + "where user_name = ? and not_before <= ? and" + OPEN
          + "order by priority desc, row_id");
      iterator.getStmtIterate().setParameter(ZPrefsContext.get().getSiteUsername(), 0).setParameter(HRDateTime.now(), 1);
    }
    return iterateOnSelf(iterator, err);
  }

  /** True when the site user has a task of this type still to run. */
  public static boolean isTaskQueuedByType(String taskType, errorInfo err) {
    DbSelect sel = new DbSelect();
    sel.setSqlString("select count(*) from queue_tasks where task_type = ? and user_name = ? and" + OPEN);
    sel.setParameter(taskType, 0).setParameter(ZPrefsContext.get().getSiteUsername(), 1);
    // The result is false both when the count is zero and when the select fails.
    return sel.select(err) && sel.getValue(0, 0) > 0;
  }

  @Override public long getRowId() { return row_id; }
  @Override public String getTaskType() { return task_type; }
  @Override public String getParameters() { return parameters; }
  @Override public TaskStatus getStatus() { return status; }
  public void setStatus(TaskStatus status) { this.status = status; }
  public int getRetries() { return retries; }
  public void setRetries(int retries) { this.retries = retries; }
  public void setLastRun(IHRDateTime lastRun) { this.last_run = lastRun; }
  public void setLastInfo(String lastInfo) { this.last_info = lastInfo; }

  @Override
  public String getTableName() { return "queue_tasks"; }

  @Override
  public String getSelectString() { return "select " + COLUMNS + " from queue_tasks "; }

  @Override
  protected String getSelectByPrimaryKeyString() { return getSelectString() + "where row_id = ?"; }

  @Override
  protected String getFullIteratorString() { return getSelectString() + "order by row_id"; }

  @Override
  protected String getDeleteString() { return "delete from queue_tasks where row_id = ?"; }

  @Override
  protected String getInsertString() { return "insert into queue_tasks(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

  @Override
  protected String getReplaceString() { return "replace into queue_tasks(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

  @Override
  protected String getUpdateString() {
    return "update queue_tasks set task_type = ?, user_name = ?, priority = ?, status = ?, retries = ?, enqueue_datetime = ?, "
        + "not_before = ?, last_run = ?, last_info = ?, important_message = ?, end_notification = ?, parameters = ? where row_id = ?";
  }

  @Override
  protected String getExistenceQueryString() { return "select exists(select 1 from queue_tasks where row_id = ? limit 1)"; }

  /**
   * Binds the twelve non-key values from position first and returns the next free position: from 2
   * it fills 2 to 13, from 1 it fills 1 to 12 and returns 13.
   */
  private int bindFields(DbStatement st, int first, errorInfo err) {
    Object[] v = {task_type, user_name, priority.getCode(), status.getCode(), retries, enqueue_datetime, not_before,
        last_run, last_info, important_message, end_notification, parameters};
    for (int i = 0; i < v.length; i++) st.bind(v[i], first + i, err);
    return first + v.length;
  }

  /** A new task (row id 0) binds a null row id, so SQLite gives it the next one. */
  @Override
  protected boolean bindAllColumns(DbStatement st, errorInfo err) {
    // The row id takes position 1 and the other twelve values 2 to 13, matching COLUMNS.
    bindFields(st.bind(row_id > 0 ? row_id : null, 1, err), 2, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo err) {
    st.bind(row_id, 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement st, errorInfo err) {
    // The position returned, 13, is the placeholder of the where row_id = ? clause that closes the
    // update.
    st.bind(row_id, bindFields(st, 1, err), err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
    qry.setParameter(row_id, 0);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) {
    // The full iterator has no placeholders, so there is nothing to bind.
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery q) {
    row_id = q.getValue(0, row_id);
    task_type = q.getValue(1, task_type);
    user_name = q.getValue(2, user_name);
    // Priority and status are stored as integer codes and turned back into enums here.
    priority = TaskPriority.fromCode(q.getValue(3, 0));
    status = TaskStatus.fromCode(q.getValue(4, TaskStatus.getCodeTYPE()));
    retries = q.getValue(5, retries);
    enqueue_datetime = q.getValue(6, enqueue_datetime);
    not_before = q.getValue(7, not_before);
    last_run = q.getValue(8, last_run);
    last_info = q.getValue(9, last_info);
    important_message = q.getValue(10, important_message);
    end_notification = q.getValue(11, end_notification);
    parameters = q.getValue(12, parameters);
  }

  @Override
  protected DbDao factoryNew() { return new HRQueueTask(); }

  @Override
  public void emptyValues() {
    // The base reset runs before the task defaults are applied.
    super.emptyValues();
    row_id = 0;
    task_type = "";
    user_name = "";
    priority = TaskPriority.Normal;
    status = TaskStatus.Pending;
    retries = 0;
    enqueue_datetime = HRDateTime.zero();
    not_before = HRDateTime.zero();
    last_run = HRDateTime.zero();
    last_info = "";
    important_message = false;
    end_notification = false;
    parameters = "";
  }
}

package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelect;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerIdent;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRTableDao;
import com.renvalor.hrobjects.R;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A document manager of an employee (htr_document_managers): a travel, an expense draft, a
 * template or an expense, with its title, date and amount. A draft may be linked to a travel of an
 * expense report (travel_report_id / travel_number); local changes wait in local_modified until sent.
 * A draft or an expense holds one expense, its own title, date and amount, with that document;
 * a copy as template keeps them under a new title. Managers not sent yet have ids below 1.
 */
public class HTRDocumentManager extends HRTableDao implements IHTRDocumentManagerBO, IHTRExpenseUI, IHTRDocumentUI {
  static final Table T = new Table("htr_document_managers", 3, 2, "doc_date desc",
      "company_id", "", "emp_id", "", "manager_id", 0, "type", TYPE_DRAFT, "title", "", "doc_date", HRDate.zero(),
      "amount", 0.0, "travel_report_id", "", "travel_number", 0, "local_modified", false);
  static final int TITLE = 4, DATE = 5, AMOUNT = 6, REPORT = 7, TRAVEL = 8, MODIFIED = 9;

  @Override protected Table table() { return T; }

  private HTRDocumentManagerAttachments attachments;

  public HTRDocumentManager() {}

  HTRDocumentManager(HTRDocumentManagerKey key) {
    set(0, key.companyId);
    set(1, key.empId);
    set(2, key.managerId);
  }

  /** The stored managers, latest first. */
  public static List<HTRDocumentManager> doList(errorInfo err) {
    List<HTRDocumentManager> res = new ArrayList<>();
    DbIteratorContainer c = new DbIteratorContainer();
    c.setQryString(T.select() + "order by " + T.getOrder());
    HTRDocumentManager it;
    while ((it = (HTRDocumentManager) new HTRDocumentManager().iterateOnNew(c, err)) != null) res.add(it);
    return res;
  }

  /** A new manager of the employee, stored as a local change with the next id below 1. */
  public static HTRDocumentManager doCreate(IHREmpIdent emp, int type, String title, IHRDate date, double amount, errorInfo err) {
    DbSelect select = DbContext.get().createSelect();
    select.setSqlString("select min(0, coalesce(min(manager_id), 0)) - 1 from " + T.getName() + " where company_id = ? and emp_id = ?");
    select.setParameter(emp.getCompanyId(), 0).setParameter(emp.getEmpId(), 1);
    int id = select.select(err) ? select.getValue(0, 0) : 0;
    select.close(err);
    if (!err.isAllOk()) return null;
    HTRDocumentManager m = new HTRDocumentManager(new HTRDocumentManagerKey(emp.getCompanyId(), emp.getEmpId(), id));
    m.set(3, type);
    m.set(TITLE, title);
    m.set(DATE, date);
    m.set(AMOUNT, amount);
    m.doSaveManager(err);
    return m;
  }

  public String getCompanyId() { return str(0); }

  public String getEmpId() { return str(1); }

  public int getManagerId() { return num(2); }

  public HRDate getDocDate() { return (HRDate) date(DATE); }

  public double getAmount() { return dbl(AMOUNT); }

  public void setTitle(String title) { set(TITLE, title); }

  public void setAmount(double amount) { set(AMOUNT, amount); }

  public String getTravelReportId() { return str(REPORT); }

  public int getTravelNumber() { return num(TRAVEL); }

  /** Links the draft to the travel (null: unlinks it) and saves it as a local change. */
  void setTravel(HTRReportTravelContainer travel, errorInfo err) {
    set(REPORT, travel != null ? travel.getReportId() : "");
    set(TRAVEL, travel != null ? travel.getTravelNumber() : 0);
    doSaveManager(err);
  }

  /** The columns as the server takes them (dates ISO), local_modified excluded. */
  public JSONObject toWebServiceValues() throws JSONException {
    return new JSONObject().put("company_id", str(0)).put("emp_id", str(1)).put("manager_id", num(2)).put("type", num(3))
        .put("title", str(TITLE)).put("doc_date", date(DATE).isZero() ? "" : date(DATE).toISO8601())
        .put("amount", dbl(AMOUNT)).put("travel_report_id", str(REPORT)).put("travel_number", num(TRAVEL));
  }

  /**
   * Stores the manager the server answered for the one sent with id sentId (a local draft gets its
   * server id): the sent row is replaced and has no local changes any more.
   */
  public static void storeSent(JSONObject row, int sentId, errorInfo err) throws JSONException {
    HTRDocumentManager m = new HTRDocumentManager();
    m.fromWebServiceValues(row);
    if (m.num(2) != sentId) {
      new HTRDocumentManager(new HTRDocumentManagerKey(m.str(0), m.str(1), sentId)).doDelete(err);
      HTRDocumentManagerAttachments.moveLinks(m.str(0), m.str(1), sentId, m.num(2), err);
    }
    m.set(MODIFIED, false);
    m.doReplace(err);
  }

  @Override public IHTRDocumentManagerIdent getKey() { return new HTRDocumentManagerKey(str(0), str(1), num(2)); }
  @Override public IHTRDocumentManagerBO getSourceTemplate() { return null; }
  @Override public boolean hasLocalChanges() { return flag(MODIFIED); }
  @Override public boolean isServerPersistent() { return num(2) > 0; }

  /** A draft or an expense with its expense can be kept as a template. */
  @Override
  public boolean canCopyAsTemplate() {
    return (getType() == TYPE_DRAFT || getType() == TYPE_EXPENSE) && !getExpenses().isEmpty();
  }

  /** A new template of the employee with the expense's amount, under the title; its date is left empty. */
  @Override
  public IHTRDocumentManagerBO doCopyAsTemplate(String titolo, errorInfo err) {
    if (!canCopyAsTemplate() || StringUtilities.isEmpty(titolo)) {
      err.addError(new errorItem().setNativeErrorMessageId(R.string.htr_operation_not_allowed));
      return null;
    }
    return doCreate(new HREmpIdent(str(0), str(1)), TYPE_TEMPLATE, titolo, HRDate.zero(), dbl(AMOUNT), err);
  }

  @Override public String getSummaryTitle(Context ctx) { return str(TITLE); }
  @Override public boolean canDeleteManager() { return getType() == TYPE_DRAFT && !isServerPersistent(); }
  @Override public void doDeleteManager(errorInfo err) { doDelete(err); }

  @Override
  public void doSaveManager(errorInfo err) {
    set(MODIFIED, true);
    doReplace(err);
    if (attachments != null && err.isAllOk()) attachments.doSaveLinks(err);
  }

  @Override public void doCompleteLoadData(errorInfo err) { getByPrimaryKey(err); }
  @Override public boolean mayUserSaveDraft() { return getType() == TYPE_DRAFT && hasLocalChanges(); }
  @Override public boolean canUserSaveDraft(Context ctx, errorInfo err) { return validate(ctx, err); }
  @Override public boolean canUserDeleteDraft() { return canDeleteManager(); }
  @Override public void doUserSaveDraft(errorInfo err) { doSaveManager(err); }
  @Override public void doUserDeleteDraft(errorInfo err) { doDeleteManager(err); }

  @Override public int getType() { return num(3); }
  @Override public boolean canChange() { return getType() == TYPE_DRAFT; }
  /** Its attachments, read once; they are stored with the manager. */
  @Override
  public IZDmsEntryContainer getAttachments() {
    if (attachments == null) attachments = new HTRDocumentManagerAttachments(this, new errorInfo());
    return attachments;
  }

  /** The document of the expense: the manager's own title, date and amount. */
  @Override public IHTRDocumentUI getDocument() { return getExpenses().isEmpty() ? null : this; }
  @Override public boolean hasPrepaidExpense() { return false; }
  @Override public boolean hasAttachmentsManagement() { return true; }
  @Override public boolean allowMultipleExpenses() { return false; }

  /** The travel the draft is linked to, or null. */
  @Override
  public IHTRDocumentManagerContainer getContainer() {
    if (num(TRAVEL) == 0) return null;
    HTRReportTravelContainer travel = new HTRReportTravelContainer(str(0), str(1), str(REPORT), num(TRAVEL));
    return travel.getByPrimaryKey(new errorInfo()) ? travel : null;
  }

  /** The expense of the id (the manager's id), or null. */
  @Override
  public IHTRExpenseUI getExpense(String expenseId) {
    return !getExpenses().isEmpty() && String.valueOf(num(2)).equals(expenseId) ? this : null;
  }

  /** The one expense, once the manager has an amount. */
  @Override
  public List<? extends IHTRExpenseUI> getExpenses() {
    return dbl(AMOUNT) > 0 ? Collections.singletonList(this) : Collections.emptyList();
  }

  @Override public boolean canAddExpense() { return canChange() && getExpenses().isEmpty(); }

  /** The manager itself as its expense, to be given an amount. */
  @Override
  public IHTRExpenseUI doAddExpense(errorInfo err) {
    if (canAddExpense()) return this;
    err.addError(new errorItem().setNativeErrorMessageId(R.string.htr_operation_not_allowed));
    return null;
  }

  @Override public boolean canDeleteExpense(IHTRExpenseUI expMgr, boolean forSingleExpense) { return canChange() && expMgr == this; }

  /** Clears the amount of the expense and saves it as a local change. */
  @Override
  public boolean doDeleteExpense(IHTRExpenseUI expMgr, errorInfo err) {
    if (!canDeleteExpense(expMgr, true)) return false;
    set(AMOUNT, 0.0);
    doSaveManager(err);
    return err.isAllOk();
  }

  /** A title and a positive amount are needed. */
  @Override
  public boolean validate(Context ctx, errorInfo err) {
    if (StringUtilities.isEmpty(str(TITLE))) err.addError(new errorItem().setNativeErrorMessageId(R.string.htr_document_title_missing));
    if (dbl(AMOUNT) <= 0) err.addError(new errorItem().setNativeErrorMessageId(R.string.htr_document_amount_missing));
    return err.isAllOk();
  }

  @Override public void doSave(errorInfo err) { doSaveManager(err); }
  @Override public String getNickname() { return str(TITLE); }

  @Override public boolean isItemTheSame(IHTRDocumentManagerBO item) { return equals(item); }

  @Override
  public boolean isContentTheSame(IHTRDocumentManagerBO item) {
    return item instanceof HTRDocumentManager && java.util.Arrays.equals(v, ((HTRDocumentManager) item).v);
  }

  @Override public String getFilterTarget() { return str(TITLE); }

  @Override
  public boolean equals(Object rhs) {
    return rhs instanceof HTRDocumentManager && getKey().equals(((HTRDocumentManager) rhs).getKey());
  }

  @Override public int hashCode() { return getKey().hashCode(); }
}

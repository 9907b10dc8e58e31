/*
 * Maps a row of htr_report_travels, keyed by company, employee, report id and travel number, and
 * acts as the container that expense drafts are linked to. The link is stored on the manager
 * itself: attach and detach call setTravel, which writes travel_report_id and travel_number and
 * saves the manager as a local change. The linked managers are read lazily into a cached list.
 * Each attach, detach or delete resets that list, so the next getDocumentManagers reloads it.
 * Adding new managers through a travel is always refused.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerUI;
import com.renvalor.hrobjects.HRTableDao;

import java.util.ArrayList;
import java.util.List;

/**
 * A travel of an expense report of an employee (htr_report_travels); expense drafts dated within
 * the travel can be linked to it. New managers are not created here.
 */
public class HTRReportTravelContainer extends HRTableDao implements IHTRDocumentManagerContainer {
  /**
   * The column indexes used below follow this order: 0 company, 1 employee, 2 report id, 3 travel
   * number, 4 description, 5 start date, 6 end date.
   */
  static final Table T = new Table("htr_report_travels", 4, 2, "start_date desc",
      "company_id", "", "emp_id", "", "report_id", "", "travel_number", 0, "description", "",
      "start_date", HRDate.zero(), "end_date", HRDate.zero());
  /**
   * Cache of linked managers; null means the list has not been read yet or was reset.
   */
  private List<HTRDocumentManager> managers;

  @Override protected Table table() { return T; }

  public HTRReportTravelContainer() {}

  HTRReportTravelContainer(String companyId, String empId, String reportId, int travelNumber) {
    set(0, companyId);
    set(1, empId);
    set(2, reportId);
    set(3, travelNumber);
  }

  String getReportId() { return str(2); }

  int getTravelNumber() { return num(3); }

  /**
   * The start and end dates form the range that canAttachDocumentManager checks a draft's date
   * against.
   */
  public IHRDateRange getDateRange() { return range(5, 6); }

  /** The travels of the employee, latest first. */
  static List<HTRReportTravelContainer> doList(String companyId, String empId, errorInfo err) {
    List<HTRReportTravelContainer> res = new ArrayList<>();
    DbIteratorContainer c = new DbIteratorContainer();
    // Query parameters are 0-based and fill the placeholders in order.
    c.setQryString(T.select() + "where company_id = ? and emp_id = ? order by start_date desc");
    c.getStmtIterate().setParameter(companyId, 0).setParameter(empId, 1);
    HTRReportTravelContainer it;
    while ((it = (HTRReportTravelContainer) new HTRReportTravelContainer().iterateOnNew(c, err)) != null) res.add(it);
    return res;
  }

  private boolean isLinked(IHTRDocumentManagerBO doc) {
    HTRDocumentManager d = (HTRDocumentManager) doc;
    // Both the travel number and the report id must match, because the travel's key includes the
    // report id.
    return d.getTravelNumber() == getTravelNumber() && d.getTravelReportId().equals(getReportId());
  }

  @Override public String getItemViewTitle(Context context) { return str(4); }
  @Override public boolean hasItemViewSubtitle() { return true; }

  @Override
  public String getItemViewSubtitle(Context context) {
    // Shows the start and end dates in short format, joined by " - ".
    return date(5).toFormattedString(IHRDate.FORMAT_SHORT) + " - " + date(6).toFormattedString(IHRDate.FORMAT_SHORT);
  }

  @Override public boolean hasItemViewDescription() { return false; }
  @Override public String getItemViewDescription(Context context) { return ""; }

  /** The managers linked to the travel. */
  @Override
  public List<? extends IHTRDocumentManagerBO> getDocumentManagers() {
    if (managers == null) {
      managers = new ArrayList<>();
      DbIteratorContainer c = new DbIteratorContainer();
      c.setQryString(HTRDocumentManager.T.select() + "where company_id = ? and emp_id = ? and travel_report_id = ? and travel_number = ?");
      c.getStmtIterate().setParameter(str(0), 0).setParameter(str(1), 1).setParameter(getReportId(), 2).setParameter(getTravelNumber(), 3);
      HTRDocumentManager it;
      while ((it = (HTRDocumentManager) new HTRDocumentManager().iterateOnNew(c, new errorInfo())) != null) managers.add(it);
    }
    return managers;
  }

  @Override public boolean canAddDocumentManager() { return false; }
  @Override public IHTRDocumentManagerBO doAddDocumentManager(errorInfo err) { return null; }

  /** A changeable draft of the same employee, not linked yet, dated within the travel. */
  @Override
  public boolean canAttachDocumentManager(IHTRDocumentManagerBO doc) {
    if (!(doc instanceof HTRDocumentManager) || doc.getType() != IHTRDocumentManagerUI.TYPE_DRAFT || !doc.canChange()) return false;
    HTRDocumentManager d = (HTRDocumentManager) doc;
    // A travel number of 0 means the draft is not linked, since setTravel(null) writes 0. A draft
    // whose date lies outside the travel's range is refused.
    return d.getCompanyId().equals(str(0)) && d.getEmpId().equals(str(1)) && d.getTravelNumber() == 0
        && getDateRange().containsDate(d.getDocDate());
  }

  @Override
  public IHTRDocumentManagerBO doAttachDocumentManager(IHTRDocumentManagerBO doc, errorInfo err) {
    ((HTRDocumentManager) doc).setTravel(this, err);
    // Resetting the cache lets the newly attached draft appear on the next read.
    managers = null;
    return doc;
  }

  /**
   * Deletion needs both the link to this travel and the manager's own rule, which allows only a
   * draft that has never been sent.
   */
  @Override public boolean canDeleteDocumentManager(IHTRDocumentManagerBO doc) { return isLinked(doc) && doc.canDeleteManager(); }
  @Override public boolean canDetachDocumentManager(IHTRDocumentManagerBO doc) { return doc.canChange() && isLinked(doc); }

  @Override
  public boolean doDeleteDocumentManager(IHTRDocumentManagerBO doc, errorInfo err) {
    // The manager removes its own row, and the cache is then dropped.
    doc.doDeleteManager(err);
    managers = null;
    return err.isAllOk();
  }

  @Override
  public IHTRDocumentManagerBO doDetachDocumentManager(IHTRDocumentManagerBO doc, errorInfo err) {
    ((HTRDocumentManager) doc).setTravel(null, err);
    managers = null;
    return doc;
  }

  @Override
  public void replaceDocumentManager(IHTRDocumentManagerBO doc) {
    // With no cache loaded there is nothing to refresh. The lookup uses HTRDocumentManager.equals,
    // which compares keys, so a reloaded copy replaces the stale entry.
    if (managers == null) return;
    int i = managers.indexOf(doc);
    if (i >= 0) managers.set(i, (HTRDocumentManager) doc);
  }
}

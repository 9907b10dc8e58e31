/*
 * Holds the days of a diary request and a cursor over the given employees. It also holds three
 * per-day totals for the employee under the cursor. The date list is fixed at construction, while
 * moving the cursor leaves the totals unchanged. updateTotals must therefore be called after each
 * move to recompute them from the attendance stamps and from the arrears table. Totals are kept in
 * minutes keyed by Julian day and returned as intervals.
 */
package com.renvalor.hruilib.TMW.datasets;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRangeIterator;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW_Diary;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.GTL.HRArrearsTMW;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceStamps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Days and employees of a teamwork diary request, with the day totals of the current employee:
 * attendance from the stamp pairs, and minutes still to assign (arrears) on other first-level
 * entities and on none.
 */
public class TeamworkInputItemsDataset {
  private final IHRRequestTMW_Diary request;
  private final List<? extends IHRPersonInfo> employees;
  private final List<IHRDate> dates = new ArrayList<>();
  /**
   * Keys are Julian day numbers and values are minutes; a day with no entry yields null from the
   * getters rather than zero.
   */
  private final Map<Integer, Long> durations = new HashMap<>(), others = new HashMap<>(), notAssigned = new HashMap<>();
  /**
   * Starts at 0; with an empty employee list hasCurrentEmployee is false and updateTotals leaves
   * all maps empty.
   */
  private int current;

  public TeamworkInputItemsDataset(IHRRequestTMW_Diary request, List<? extends IHRPersonInfo> employees) {
    this.request = request;
    this.employees = employees;
    // One date per day of the request's range, in iterator order; grid columns follow this order.
    for (HRDateRangeIterator it = new HRDateRangeIterator(request.getRange()); it.hasNext(); )
      dates.add(it.next());
  }

  public List<IHRDate> getDates() { return dates; }

  /** Column 0 is the header column, so column 1 is the first date; null outside the dates. */
  public IHRDate getDateByIndex(int column) {
    // With 7 dates, column 1 gives the first date and column 7 the last; columns 0 and 8 give
    // null.
    return column > 0 && column <= dates.size() ? dates.get(column - 1) : null;
  }

  public boolean hasCurrentEmployee() { return current < employees.size(); }

  public IHRPersonInfo getCurrentEmployee() { return employees.get(current); }

  public boolean moveToNextEmployee() {
    // At the last employee the cursor stays put, and false tells the caller nothing changed.
    if (current + 1 >= employees.size()) return false;
    current++;
    return true;
  }

  public boolean moveToPreviousEmployee() {
    if (current == 0) return false;
    current--;
    return true;
  }

  /** Reads again the day totals of the current employee. */
  public void updateTotals() {
    // The maps are cleared before the employee check, so no employee yields nulls instead of the
    // previous employee's totals.
    durations.clear();
    others.clear();
    notAssigned.clear();
    if (!hasCurrentEmployee()) return;
    IHREmpIdent emp = getCurrentEmployee().getEmpInfo().getEmpIdent();
    errorInfo err = new errorInfo();
    HRWorkFlowAttendanceStamps enter = null;
    for (HRWorkFlowAttendanceStamps s : HRWorkFlowAttendanceStamps.list(emp, request.getRange(), err)) {
      int day = s.getItemDate().getJulianDay();
      // An Exit counts only when the stamp just before it is an Enter on the same day. For
      // example, Enter 480 and Exit 720 add 240 minutes, and a later pair of 780 and 1020 brings
      // the day to 480.
      if (s.getDirection() == IHRStamp.Direction.Exit && enter != null && enter.getItemDate().getJulianDay() == day)
        add(durations, day, s.getItemTime() - enter.getItemTime());
      // Any stamp other than an Enter clears the pending Enter, so two Exits in a row never reuse
      // one Enter; of two Enters in a row the later one is kept.
      enter = s.getDirection() == IHRStamp.Direction.Enter ? s : null;
    }
    // The arrears column for the request's entity type is "ent_" followed by that type's HR code.
    String col = "ent_" + request.getEntityTypeId().getHRcode();
    DbQuery qry = DbSelector.get().createQuery();
    // Sums per day the minutes whose entity column equals the first parameter (stored as not
    // assigned). It also sums the minutes whose column matches neither that parameter nor the
    // request's entity value (stored as others). Rows with local_modified 3 or -8 are left out.
    qry.setSqlString("select item_date, sum(case when " + col + " = ? then minute else 0 end), sum(case when " + col
        + " not in (?, ?) then minute else 0 end) from " + HRArrearsTMW.getTableNameSTATIC()
        + " where company_id = ? and emp_id = ? and item_date between ? and ? and not local_modified in (3, -8) group by item_date");
    // The indices follow the placeholders in order: the first three are the entity comparisons,
    // then company, employee, and the start and end dates.
    qry.setParameter("", 0).setParameter("", 1).setParameter(request.getEntityValue(), 2).setParameter(emp.getCompanyId(), 3)
        .setParameter(emp.getEmpId(), 4).setParameter(request.getStartDate(), 5).setParameter(request.getEndDate(), 6);
    if (qry.open(err)) {
      while (qry.ReadNext(err) == DbQuery.QueryStatus.Ready) {
        int day = qry.getValue(0, (IHRDate) HRDate.zero()).getJulianDay();
        add(notAssigned, day, qry.getValue(1, 0L));
        add(others, day, qry.getValue(2, 0L));
      }
      // The query is closed only when it was opened.
      qry.close(err);
    }
  }

  private static void add(Map<Integer, Long> map, int day, long minutes) {
    Long old = map.get(day);
    // Repeated days are summed: 240 already stored plus 180 gives 420.
    map.put(day, (old == null ? 0 : old) + minutes);
  }

  private static IHRInterval get(Map<Integer, Long> map, IHRDate date) {
    Long m = map.get(date.getJulianDay());
    // Minutes times 60000 gives milliseconds, so 90 minutes become 5,400,000.
    return m == null ? null : new HRInterval(m * 60000);
  }

  /** Attendance of the current employee on the date; null without stamp pairs. */
  public IHRInterval getDurationByDate(IHRDate date) { return get(durations, date); }

  public IHRInterval getOtherFirstLevelEntities(IHRDate date) { return get(others, date); }

  public IHRInterval getNotAssignedByDate(IHRDate date) { return get(notAssigned, date); }
}

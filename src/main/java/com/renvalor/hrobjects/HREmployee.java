/*
 * Maps the employees table by hand. SQL strings cover select, insert, replace, update, delete and
 * existence, and bind methods fill their placeholders in matching column order. Rows are keyed by
 * company_id plus emp_id and record their subject and validity range. listBySubject reads a
 * subject's rows and can filter them by date range, and getValidEmployee picks one valid on a
 * date. getDbValues reads by position in getSelectStringSTATIC's column order, so the select list,
 * the binds and the reads must change together.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrinterfaces.IHRSbjIdent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One row of the employees table: an employment (company_id plus emp_id) of a subject, valid from
 * start_date to end_date (an open end is stored as a far date, since ranges need both ends).
 */
public class HREmployee extends DbSyncableDao implements IHREmployee {
  /**
   * Primary key, first part; key binds always put company_id before emp_id.
   */
  protected String company_id = "";
  protected String emp_id = "";
  /**
   * Identify the owning subject; listBySubject matches them against an IHRSbjIdent.
   */
  protected String sbj_company_id = "";
  protected String subject_id = "";
  /**
   * Zero dates until loaded; emptyValues resets them to zero.
   */
  protected IHRDate start_date = HRDate.zero();
  protected IHRDate end_date = HRDate.zero();

  public HREmployee() {}

  public String getCompanyId() { return company_id; }
  public HREmpIdent getHREmpIdent() { return new HREmpIdent(company_id, emp_id); }
  @Override public HREmpIdent getEmpIdent() { return getHREmpIdent(); }
  /**
   * Builds a new HRDateRange on each call from the stored ends.
   */
  public IHRDateRange getValidRange() { return new HRDateRange(start_date, end_date); }

  /**
   * The employees of the subject, ordered by start date; with inRange only those valid on at
   * least one of its days.
   */
  public static List<HREmployee> listBySubject(IHRSbjIdent sbjIdent, IHRDateRange inRange, errorInfo err) {
    List<HREmployee> res = new ArrayList<>();
    DbIteratorContainer it = new DbIteratorContainer();
    // The select string ends with a space, so the where clause is appended directly.
    it.getStmtIterate().setSqlString(getSelectStringSTATIC() + "where sbj_company_id = ? and subject_id = ? order by start_date");
    it.getStmtIterate().setParameter(sbjIdent.getCompanyId(), 0).setParameter(sbjIdent.getSubjectId(), 1);
    HREmployee proto = new HREmployee(), emp;
    while ((emp = (HREmployee) proto.iterateOnNew(it, err)) != null) {
      // SQL restricts only by subject, and the range filter runs in memory; a null inRange keeps
      // every row.
      if (inRange == null || emp.getValidRange().intersectRange(inRange)) res.add(emp);
    }
    return res;
  }

  /** The first employee valid on date, or null. */
  public static HREmployee getValidEmployee(Collection<HREmployee> employees, IHRDate date) {
    // The collection's order settles ties: with listBySubject's order, the earliest-starting valid
    // employment wins.
    for (HREmployee emp : employees)
      if (emp.getValidRange().containsDate(date)) return emp;
    return null;
  }

  public static String getTableNameSTATIC() { return "employees"; }

  public static String getSelectStringSTATIC() {
    return "select company_id, emp_id, sbj_company_id, subject_id, start_date, end_date, sync_stamp from employees ";
  }

  @Override public String getTableName() { return getTableNameSTATIC(); }
  @Override public String getSelectString() { return getSelectStringSTATIC(); }
  @Override protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and emp_id = ?"; }
  @Override protected String getFullIteratorString() { return getSelectStringSTATIC() + "where company_id = ?"; }
  @Override protected String getDeleteString() { return "delete from employees where company_id = ? and emp_id = ?"; }
  @Override protected String getInsertString() { return "insert into employees(company_id, emp_id, sbj_company_id, subject_id, start_date, end_date, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }
  @Override protected String getReplaceString() { return "replace into employees(company_id, emp_id, sbj_company_id, subject_id, start_date, end_date, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }
  /**
   * Non-key columns come first and the key comes last, to match the where clause;
   * bindForFullUpdate follows this order.
   */
  @Override protected String getUpdateString() { return "update employees set sbj_company_id = ?, subject_id = ?, start_date = ?, end_date = ?, sync_stamp = ? where company_id = ? and emp_id = ?"; }
  @Override protected String getExistenceQueryString() { return "select exists(select 1 from employees where company_id = ? and emp_id = ? limit 1)"; }

  @Override
  protected boolean bindAllColumns(DbStatement stm, errorInfo err) {
    // Statement positions are one-based, 1 to 7, in the column order of the insert and replace
    // strings.
    stm.bind(company_id, 1, err).bind(emp_id, 2, err).bind(sbj_company_id, 3, err).bind(subject_id, 4, err)
        .bind(start_date, 5, err).bind(end_date, 6, err).bind(sync_stamp, 7, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err) {
    stm.bind(company_id, 1, err).bind(emp_id, 2, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stm, errorInfo err) {
    stm.bind(sbj_company_id, 1, err).bind(subject_id, 2, err).bind(start_date, 3, err).bind(end_date, 4, err)
        .bind(sync_stamp, 5, err).bind(company_id, 6, err).bind(emp_id, 7, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
    // Query parameters are zero-based, unlike the one-based statement binds above.
    query.setParameter(company_id, 0).setParameter(emp_id, 1);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
    // Lists every employee of this row's company.
    query.setParameter(company_id, 0);
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery query) {
    // Positions follow getSelectStringSTATIC. The four text columns are trimmed; the dates and
    // sync_stamp are kept as read.
    company_id = query.getValue(0, company_id).trim();
    emp_id = query.getValue(1, emp_id).trim();
    sbj_company_id = query.getValue(2, sbj_company_id).trim();
    subject_id = query.getValue(3, subject_id).trim();
    start_date = query.getValue(4, start_date);
    end_date = query.getValue(5, end_date);
    sync_stamp = query.getValue(6, sync_stamp);
  }

  @Override
  public DbDao factoryNew() { return new HREmployee(); }

  @Override
  public void emptyValues() {
    // company_id and emp_id are not reset here, so the key stays after emptying.
    super.emptyValues();
    sbj_company_id = "";
    subject_id = "";
    start_date = HRDate.zero();
    end_date = HRDate.zero();
  }
}

package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.hrobjects.HRTableDao;

/** A fleet car assigned to a user from start_date to end_date. */
public class HRCarFleetUserAssigned extends HRTableDao {
  static final Table T = new Table("hcf_user_assigned_cars", 2, 1, "row_nr",
      "user_id", 0, "row_nr", 0, "company_id", "", "car_id", "", "start_date", HRDate.zero(), "end_date", HRDate.zero());

  private static Integer cachedUser;
  private static IHRDate cachedDate;
  private static boolean cachedResult;

  @Override protected Table table() { return T; }

  public static String getTableNameSTATIC() { return T.getName(); }

  public void setUserId(int userId) { set(0, userId); }
  public void setRowNr(int rowNr) { set(1, rowNr); }

  /** Keeps the user, which the caller sets once for a whole list. */
  @Override
  public void emptyValues() {
    Object user = v[0];
    super.emptyValues();
    if (user != null) v[0] = user;
  }

  /** Whether the user has a car assigned on date; cached until invalidateStatus. */
  public static synchronized boolean hasAssignedCar(int userId, IHRDate date) {
    if (cachedUser == null || cachedUser != userId || !date.equals(cachedDate)) {
      errorInfo err = new errorInfo();
      DbSelect sel = new DbSelect();
      sel.setSqlString("select 1 from " + T.getName() + " where user_id = ? and start_date <= ? and end_date >= ?");
      sel.setParameter(userId, 0).setParameter(date, 1).setParameter(date, 2);
      boolean found = sel.select(err) && err.isAllOk();
      boolean failed = !err.isAllOk();
      sel.close(err);
      if (failed) return false;
      cachedResult = found;
      cachedUser = userId;
      cachedDate = date;
    }
    return cachedResult;
  }

  /** Forgets the cached answer of hasAssignedCar, after the assignments changed. */
  public static synchronized void invalidateStatus() {
    cachedUser = null;
  }
}

/*
 * Maps one row of employee_stations: a terminal, identified by station_id within
 * terminal_group_id, assigned to an employee, with its description and device type. The base class
 * builds the key where clause, delete and per-employee iterator from terminal_group_id and
 * station_id. Insert and replace bind all seven columns in select order. Update binds description,
 * device_type and sync_stamp first and the four key columns after them, matching its where clause.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;

/** Row of the stamp stations (terminals) assigned to an employee. */
public abstract class HREmployeeStationDAO extends HREmployeeItemDAO {
  protected String terminal_group_id;
  protected String station_id;
  protected String description;
  protected String device_type;

  public static String getTableNameSTATIC() { return "employee_stations"; }

  public static String getSelectStringSTATIC() { return "select company_id, emp_id, terminal_group_id, station_id, description, device_type, sync_stamp from employee_stations "; }

  @Override
  public String getTableName() { return getTableNameSTATIC(); }

  /**
   * The order must match getItemKeyValues, because the base class binds the values to these names
   * positionally.
   */
  @Override
  protected String[] getItemKeyColumns() { return new String[] {"terminal_group_id", "station_id"}; }

  @Override
  protected Object[] getItemKeyValues() { return new Object[] {terminal_group_id, station_id}; }

  @Override
  public String getSelectString() { return getSelectStringSTATIC(); }

  @Override
  protected String getInsertString() { return "insert into employee_stations(company_id, emp_id, terminal_group_id, station_id, description, device_type, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }

  @Override
  protected String getReplaceString() { return "replace into employee_stations(company_id, emp_id, terminal_group_id, station_id, description, device_type, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }

  @Override
  protected String getUpdateString() { return "update employee_stations set description = ?, device_type = ?, sync_stamp = ? where company_id = ? and emp_id = ? and terminal_group_id = ? and station_id = ?"; }

  @Override
  protected boolean bindAllColumns(DbStatement st, errorInfo err) {
    st.bind(company_id, 1, err).bind(emp_id, 2, err).bind(terminal_group_id, 3, err).bind(station_id, 4, err).bind(description, 5, err).bind(device_type, 6, err).bind(sync_stamp, 7, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement st, errorInfo err) {
    st.bind(description, 1, err).bind(device_type, 2, err).bind(sync_stamp, 3, err).bind(company_id, 4, err).bind(emp_id, 5, err).bind(terminal_group_id, 6, err).bind(station_id, 7, err);
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery q) {
    // Indexes are zero-based and follow getSelectStringSTATIC, so sync_stamp, listed last, is read
    // at index 6.
    company_id = q.getValue(0, company_id);
    emp_id = q.getValue(1, emp_id);
    terminal_group_id = q.getValue(2, terminal_group_id);
    station_id = q.getValue(3, station_id);
    description = q.getValue(4, description);
    device_type = q.getValue(5, device_type);
    sync_stamp = q.getValue(6, sync_stamp);
  }

  @Override
  public void emptyValues() {
    // Clears the key fields as well, so they must be set again before the object is used for a
    // key-based read, replace or delete.
    company_id = "";
    emp_id = "";
    terminal_group_id = "";
    station_id = "";
    description = "";
    device_type = "";
  }

  public String getDescription() { return description; }
}

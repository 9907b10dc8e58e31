/*
 * Maps one row of employee_geofences: a place or NFC tag where an employee may stamp, with the
 * stamp direction and type values it carries. The SQL strings, the bind methods and getDbValues
 * must all list the columns in one order. Insert and replace bind all 18 columns from position 1.
 * Update binds its 14 data columns first and the four key columns last, to match its where clause.
 * The base class builds the key lookup, delete, existence query and per-employee iterator from the
 * two item key columns given here.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;

/** Row of the geofences (or NFC tags) where an employee may stamp: rectangle (geo_type 0) or circle (1, distance in km). */
public abstract class HREmployeeGeoFenceDAO extends HREmployeeItemDAO {
  protected String geofence_company_id;
  protected String geofence_id;
  protected String description;
  protected String notes;
  protected int geo_type;
  protected double latitude;
  protected double longitude;
  protected double distance;
  protected double latitude_min;
  protected double latitude_max;
  protected double longitude_min;
  protected double longitude_max;
  protected String nfc_tag_id;
  protected int stamp_direction_value;
  protected int stamp_type_value;

  /**
   * Static, so callers can name the table or build their own queries without an instance.
   */
  public static String getTableNameSTATIC() { return "employee_geofences"; }

  public static String getSelectStringSTATIC() { return "select company_id, emp_id, geofence_company_id, geofence_id, description, notes, geo_type, latitude, longitude, distance, latitude_min, latitude_max, longitude_min, longitude_max, nfc_tag_id, stamp_direction_value, stamp_type_value, sync_stamp from employee_geofences "; }

  @Override
  public String getTableName() { return getTableNameSTATIC(); }

  /**
   * The order must match getItemKeyValues. The base class puts these names at placeholders 3 and 4
   * of its where clause and binds the values in the same order.
   */
  @Override
  protected String[] getItemKeyColumns() { return new String[] {"geofence_company_id", "geofence_id"}; }

  @Override
  protected Object[] getItemKeyValues() { return new Object[] {geofence_company_id, geofence_id}; }

  @Override
  public String getSelectString() { return getSelectStringSTATIC(); }

  @Override
  protected String getInsertString() { return "insert into employee_geofences(company_id, emp_id, geofence_company_id, geofence_id, description, notes, geo_type, latitude, longitude, distance, latitude_min, latitude_max, longitude_min, longitude_max, nfc_tag_id, stamp_direction_value, stamp_type_value, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

  @Override
  protected String getReplaceString() { return "replace into employee_geofences(company_id, emp_id, geofence_company_id, geofence_id, description, notes, geo_type, latitude, longitude, distance, latitude_min, latitude_max, longitude_min, longitude_max, nfc_tag_id, stamp_direction_value, stamp_type_value, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

  @Override
  protected String getUpdateString() { return "update employee_geofences set description = ?, notes = ?, geo_type = ?, latitude = ?, longitude = ?, distance = ?, latitude_min = ?, latitude_max = ?, longitude_min = ?, longitude_max = ?, nfc_tag_id = ?, stamp_direction_value = ?, stamp_type_value = ?, sync_stamp = ? where company_id = ? and emp_id = ? and geofence_company_id = ? and geofence_id = ?"; }

  @Override
  protected boolean bindAllColumns(DbStatement st, errorInfo err) {
    // Positions follow the column list shared by the insert and replace strings, so one binding
    // serves either statement.
    st.bind(company_id, 1, err).bind(emp_id, 2, err).bind(geofence_company_id, 3, err).bind(geofence_id, 4, err).bind(description, 5, err).bind(notes, 6, err).bind(geo_type, 7, err).bind(latitude, 8, err).bind(longitude, 9, err).bind(distance, 10, err).bind(latitude_min, 11, err).bind(latitude_max, 12, err).bind(longitude_min, 13, err).bind(longitude_max, 14, err).bind(nfc_tag_id, 15, err).bind(stamp_direction_value, 16, err).bind(stamp_type_value, 17, err).bind(sync_stamp, 18, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement st, errorInfo err) {
    // The set columns take positions 1 to 14 and the key columns 15 to 18, in the order of the
    // update's where clause. An update therefore never rewrites the key columns.
    st.bind(description, 1, err).bind(notes, 2, err).bind(geo_type, 3, err).bind(latitude, 4, err).bind(longitude, 5, err).bind(distance, 6, err).bind(latitude_min, 7, err).bind(latitude_max, 8, err).bind(longitude_min, 9, err).bind(longitude_max, 10, err).bind(nfc_tag_id, 11, err).bind(stamp_direction_value, 12, err).bind(stamp_type_value, 13, err).bind(sync_stamp, 14, err).bind(company_id, 15, err).bind(emp_id, 16, err).bind(geofence_company_id, 17, err).bind(geofence_id, 18, err);
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery q) {
    // Indexes are zero-based and follow the column order of getSelectStringSTATIC. Adding a column
    // means changing the select, both insert strings, both bind methods and this list together.
    company_id = q.getValue(0, company_id);
    emp_id = q.getValue(1, emp_id);
    geofence_company_id = q.getValue(2, geofence_company_id);
    geofence_id = q.getValue(3, geofence_id);
    description = q.getValue(4, description);
    notes = q.getValue(5, notes);
    geo_type = q.getValue(6, geo_type);
    latitude = q.getValue(7, latitude);
    longitude = q.getValue(8, longitude);
    distance = q.getValue(9, distance);
    latitude_min = q.getValue(10, latitude_min);
    latitude_max = q.getValue(11, latitude_max);
    longitude_min = q.getValue(12, longitude_min);
    longitude_max = q.getValue(13, longitude_max);
    nfc_tag_id = q.getValue(14, nfc_tag_id);
    stamp_direction_value = q.getValue(15, stamp_direction_value);
    stamp_type_value = q.getValue(16, stamp_type_value);
    sync_stamp = q.getValue(17, sync_stamp);
  }

  @Override
  public void emptyValues() {
    // The key fields are cleared too, so company_id, emp_id and both item keys must be set again
    // before any key-based read, replace or delete.
    company_id = "";
    emp_id = "";
    geofence_company_id = "";
    geofence_id = "";
    description = "";
    notes = "";
    geo_type = 0;
    latitude = 0;
    longitude = 0;
    distance = 0;
    latitude_min = 0;
    latitude_max = 0;
    longitude_min = 0;
    longitude_max = 0;
    nfc_tag_id = "";
    stamp_direction_value = 0;
    stamp_type_value = 0;
  }

  public String getDescription() { return description; }

  public String getNotes() { return notes; }

  public String getGeofenceCompanyId() { return geofence_company_id; }
}

// Stand-in for the customer's HR server: travel and expense (HTR) services, answered from the seed.
package com.renvalor.stub.hrserver;

import static com.renvalor.stub.hrserver.HRStubServer.list;
import static com.renvalor.stub.hrserver.HRStubServer.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed section "travel": {users:[{username, user_config:{…}}], tables:{table name:[rows]}, distances:[…]}.
 * htws_fgetstartupdata answers the user's config and every table with the rows of the user's
 * companies ("company_id", or "emp_company_id" + "emp_id" for employee rows) and, for rows with a
 * "ref_date", only those in pDATEFROM..pDATETO. htws_fgetdistances answers all distances.
 */
final class HtrServices {
  static final int ERR_NO_HTR_USER = 1070;

  private HtrServices() {
  }

  static Map<String, Object> serve(String service, Map<String, Object> user, Map<String, String> p, Map<String, Object> seed) {
    Map<String, Object> travel = map(seed.get("travel"));
    Map<String, Object> r = new LinkedHashMap<>();
    if (service.endsWith("htws_fgetdistances")) {
      r.put("htr_distances", list(travel, "distances"));
      return r;
    }
    for (Map<String, Object> u : list(travel, "users"))
      if (user.get("username").equals(u.get("username"))) r.put("user_config", u.get("user_config"));
    if (!r.containsKey("user_config"))
      throw new HRStubServer.Logical(ERR_NO_HTR_USER, "no travel and expense profile for the user");
    Map<String, Object> tables = map(travel.get("tables"));
    for (String table : tables.keySet()) {
      List<Object> rows = new ArrayList<>();
      for (Map<String, Object> row : list(tables, table))
        if (visible(user, row) && inRange((String) row.get("ref_date"), p)) rows.add(row);
      r.put(table, rows);
    }
    return r;
  }

  private static boolean visible(Map<String, Object> user, Map<String, Object> row) {
    Object company = row.containsKey("emp_company_id") ? row.get("emp_company_id") : row.get("company_id");
    for (Map<String, Object> e : list(user, "employees"))
      if (company == null || (company.equals(e.get("company_id")) && (!row.containsKey("emp_id") || row.get("emp_id").equals(e.get("employee_id")))))
        return true;
    return false;
  }

  /** ISO dates (yyyy-mm-dd) compare as text; a row without date is always in range. */
  private static boolean inRange(String date, Map<String, String> p) {
    return date == null || date.compareTo(p.getOrDefault("pDATEFROM", "")) >= 0
        && date.compareTo(p.getOrDefault("pDATETO", "9999-12-31")) <= 0;
  }
}

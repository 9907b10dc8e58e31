package com.renvalor.stub.hrserver;

import static com.renvalor.stub.hrserver.HRStubServer.num;
import static com.renvalor.stub.hrserver.HRStubServer.ownEmployee;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GTL data of one of the user's employees (pCOMPANYID, pEMPID), from the seed's "gtl" object.
 * gtws_fgetentities: entity_types, entities and id_tags of the employee's company and of "000000"
 * whose validity (yyyymmdd, end 0 = open) meets pDATEFROM..pDATETO, tags for the company or that
 * employee. gtws_fgetreasonstsh: the employee's reasons and entity-forced reasons. gtws_fgetconfig: see config.
 */
final class GtlServices {
  static final int ERR_NOT_USER_EMPLOYEE = 1060;

  private GtlServices() {
  }

  @SuppressWarnings("unchecked")
  static Map<String, Object> serve(String service, Map<String, Object> user, Map<String, String> p, Map<String, Object> seed) {
    String company = p.getOrDefault("pCOMPANYID", ""), emp = p.getOrDefault("pEMPID", "");
    if (!ownEmployee(user, company, emp)) throw new HRStubServer.Logical(ERR_NOT_USER_EMPLOYEE, "employee " + company + "/" + emp + " is not the user's");
    long from = day(p.get("pDATEFROM")), to = day(p.get("pDATETO"));
    Map<String, Object> gtl = seed.get("gtl") != null ? (Map<String, Object>) seed.get("gtl") : new LinkedHashMap<>();
    Map<String, Object> r = new LinkedHashMap<>();
    String[] keys = service.endsWith("gtws_fgetreasonstsh") ? new String[] {"reasons", "entity_reasons"} : new String[] {"entity_types", "entities", "id_tags"};
    for (String key : keys) {
      List<Object> rows = new ArrayList<>();
      Object v = gtl.get(key);
      for (Map<String, Object> row : v != null ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>()) {
        Object c = row.get("company_id"), e = row.get("emp_id");
        boolean ok = key.endsWith("reasons") ? company.equals(c) && emp.equals(e)
            : (company.equals(c) || "000000".equals(c)) && (e == null || "".equals(e) || emp.equals(e));
        long start = num(row.get("start_date")), end = num(row.get("end_date"));
        if (ok && start <= to && (end == 0 || end >= from)) rows.add(row);
      }
      r.put(key, rows);
    }
    return r;
  }

  /**
   * gtws_fgetconfig: the rows of the seed's "gtl" tables "gtl_*_config", "gtl_tmw_entity_types" and
   * "gtl_company_quantities" that concern the user: his own row of gtl_user_config (by username, sent
   * with his user_id), the employee rows of his employees and of those he manages ("erm" "systems"),
   * the other rows of their companies and of "000000".
   */
  static Map<String, Object> config(Map<String, Object> user, Map<String, Object> seed) {
    Map<String, Object> gtl = HRStubServer.map(seed.get("gtl"));
    List<Map<String, Object>> employees = HRStubServer.team(user);
    Map<String, Object> r = new LinkedHashMap<>();
    for (String table : new String[] {"gtl_user_config", "gtl_company_config", "gtl_employee_config", "gtl_common_config",
        "gtl_tmw_company_config", "gtl_tmw_entity_types", "gtl_company_quantities"}) {
      List<Object> rows = new ArrayList<>();
      for (Map<String, Object> row : HRStubServer.list(gtl, table)) {
        Object c = row.get("company_id");
        boolean ok = table.equals("gtl_user_config") ? user.get("username").equals(row.get("username"))
            : table.equals("gtl_employee_config") ? employees.stream().anyMatch(e -> e.get("company_id").equals(c) && e.get("employee_id").equals(row.get("emp_id")))
            : "000000".equals(c) || employees.stream().anyMatch(e -> e.get("company_id").equals(c));
        if (!ok) continue;
        Map<String, Object> copy = new LinkedHashMap<>(row);
        if (copy.remove("username") != null) copy.put("user_id", user.get("user_id"));
        rows.add(copy);
      }
      r.put(table, rows);
    }
    return r;
  }

  /** yyyy-mm-dd as yyyymmdd; empty gives 0. */
  private static long day(String iso) {
    return iso == null || iso.isEmpty() ? 0 : Long.parseLong(iso.substring(0, 10).replace("-", ""));
  }
}

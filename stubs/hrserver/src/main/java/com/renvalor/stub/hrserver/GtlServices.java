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
 * employee. gtws_fgetreasonstsh: the employee's reasons and entity-forced reasons.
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

  /** yyyy-mm-dd as yyyymmdd; empty gives 0. */
  private static long day(String iso) {
    return iso == null || iso.isEmpty() ? 0 : Long.parseLong(iso.substring(0, 10).replace("-", ""));
  }
}

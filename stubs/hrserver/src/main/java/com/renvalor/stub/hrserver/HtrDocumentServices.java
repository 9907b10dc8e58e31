// Stand-in for the customer's HR server: stores the HTR document managers (expense drafts) sent by the app.
package com.renvalor.stub.hrserver;

import static com.renvalor.stub.hrserver.HRStubServer.list;
import static com.renvalor.stub.hrserver.HRStubServer.num;
import static com.renvalor.stub.hrserver.HRStubServer.ownEmployee;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * htws_fsenddocmanager: pPAYLOAD is a document manager {company_id, emp_id, manager_id, type, title,
 * doc_date, amount, travel_report_id, travel_number} of one of the user's employees. It replaces
 * the row of the seed's travel.tables.htr_document_managers with the same key (a new one, id <= 0,
 * gets the next id); a linked travel must be in travel.tables.htr_report_travels. Answers the
 * stored row as {"htr_document_manager"}.
 */
final class HtrDocumentServices {
  static final int ERR_NOT_YOUR_EMPLOYEE = 1071;
  static final int ERR_NO_TRAVEL = 1072;

  private HtrDocumentServices() {
  }

  @SuppressWarnings("unchecked")
  static Map<String, Object> serve(Map<String, Object> user, Map<String, String> p, Map<String, Object> seed) {
    Map<String, Object> doc = (Map<String, Object>) Json.parse(p.getOrDefault("pPAYLOAD", "{}"));
    if (!ownEmployee(user, doc.get("company_id"), doc.get("emp_id"))) throw new HRStubServer.Logical(ERR_NOT_YOUR_EMPLOYEE, "not an employee of the user");
    Map<String, Object> travel = (Map<String, Object>) seed.computeIfAbsent("travel", k -> new LinkedHashMap<>());
    Map<String, Object> tables = (Map<String, Object>) travel.computeIfAbsent("tables", k -> new LinkedHashMap<>());
    List<Map<String, Object>> rows = (List<Map<String, Object>>) tables.computeIfAbsent("htr_document_managers", k -> new ArrayList<>());
    if (num(doc.get("travel_number")) != 0) {
      boolean found = false;
      for (Map<String, Object> t : list(tables, "htr_report_travels"))
        found |= sameEmployee(t, doc) && t.get("report_id").equals(doc.get("travel_report_id")) && num(t.get("travel_number")) == num(doc.get("travel_number"));
      if (!found) throw new HRStubServer.Logical(ERR_NO_TRAVEL, "no travel " + doc.get("travel_number") + " of report " + doc.get("travel_report_id"));
    }
    synchronized (rows) {
      long id = num(doc.get("manager_id")), max = 0;
      for (Map<String, Object> r : rows)
        if (sameEmployee(r, doc)) max = Math.max(max, num(r.get("manager_id")));
      if (id <= 0) doc.put("manager_id", max + 1);
      rows.removeIf(r -> sameEmployee(r, doc) && num(r.get("manager_id")) == num(doc.get("manager_id")));
      rows.add(doc);
    }
    Map<String, Object> r = new LinkedHashMap<>();
    r.put("htr_document_manager", doc);
    return r;
  }

  private static boolean sameEmployee(Map<String, Object> a, Map<String, Object> b) {
    return a.get("company_id").equals(b.get("company_id")) && a.get("emp_id").equals(b.get("emp_id"));
  }
}

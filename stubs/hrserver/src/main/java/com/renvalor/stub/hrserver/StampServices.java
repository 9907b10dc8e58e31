// Stand-in for the customer's HR server: receives the stamps the app sends (attendance to the HR portal, production to GTL).
package com.renvalor.stub.hrserver;

import static com.renvalor.stub.hrserver.HRStubServer.ownEmployee;
import static com.renvalor.stub.hrserver.HRStubServer.text;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * usws_fwbmosendstamps (attendance) and htws_fsendstamps_mb (production): pSTAMPS is
 * {"stamps":[{"id","company_id","employee_id","datetime","direction",..}]}, as is or "zip:" +
 * Base64 of its deflated text. A stamp is accepted when its employee is one of the user's; accepted
 * stamps are kept in the server state (list "received_stamps", one entry per user, kind and
 * stamp id, so a resent stamp is not stored twice). The reply is {"results":[{"id","accepted","message"}]}.
 */
final class StampServices {
  static final int ERR_BAD_STAMPS = 1040;

  private StampServices() {
  }

  @SuppressWarnings("unchecked")
  static Map<String, Object> serve(String service, Map<String, Object> user, Map<String, String> p, Map<String, Object> state) {
    String kind = service.endsWith("usws_fwbmosendstamps") ? "attendance" : "production";
    List<Map<String, Object>> stamps;
    try {
      stamps = (List<Map<String, Object>>) ((Map<String, Object>) Json.parse(text(p.getOrDefault("pSTAMPS", "")))).get("stamps");
    } catch (RuntimeException e) {
      throw new HRStubServer.Logical(ERR_BAD_STAMPS, "pSTAMPS is not a stamps list: " + e.getMessage());
    }
    List<Map<String, Object>> received = (List<Map<String, Object>>) state.computeIfAbsent("received_stamps", k -> new ArrayList<>());
    List<Object> results = new ArrayList<>();
    for (Map<String, Object> s : stamps != null ? stamps : new ArrayList<Map<String, Object>>()) {
      boolean own = ownEmployee(user, s.get("company_id"), s.get("employee_id"));
      Map<String, Object> r = new LinkedHashMap<>();
      r.put("id", s.get("id"));
      r.put("accepted", own);
      r.put("message", own ? "" : "employee " + s.get("company_id") + "/" + s.get("employee_id") + " is not yours");
      results.add(r);
      if (own && received.stream().noneMatch(x -> x.get("username").equals(user.get("username"))
          && x.get("kind").equals(kind) && String.valueOf(x.get("id")).equals(String.valueOf(s.get("id"))))) {
        Map<String, Object> kept = new LinkedHashMap<>(s);
        kept.put("username", user.get("username"));
        kept.put("kind", kind);
        received.add(kept);
      }
    }
    Map<String, Object> out = new LinkedHashMap<>();
    out.put("results", results);
    return out;
  }
}

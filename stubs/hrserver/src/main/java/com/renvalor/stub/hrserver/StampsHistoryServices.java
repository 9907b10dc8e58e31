// Stand-in for the customer's HR server: answers the stamps the HR portal holds for a user (usws_fwbmogetstamps).
package com.renvalor.stub.hrserver;

import static com.renvalor.stub.hrserver.HRStubServer.ownEmployee;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * usws_fwbmogetstamps(pDATEFROM, pDATETO, yyyy-mm-dd): {"stamps":[…]} with the stamps of the user's
 * employees in the range: the seed list "stamps" (made elsewhere: "day_offset" from today and
 * "time" give the datetime) and the stamps the user sent (state "received_stamps", source "1",
 * the app). Each stamp has "kind" and "source" besides the fields the app sends.
 */
final class StampsHistoryServices {
  static final int ERR_BAD_RANGE = 1041;

  private StampsHistoryServices() {
  }

  @SuppressWarnings("unchecked")
  static Map<String, Object> serve(Map<String, Object> user, Map<String, String> p, Map<String, Object> state) {
    LocalDate from, to;
    try {
      from = LocalDate.parse(p.getOrDefault("pDATEFROM", ""));
      to = LocalDate.parse(p.getOrDefault("pDATETO", ""));
    } catch (RuntimeException e) {
      throw new HRStubServer.Logical(ERR_BAD_RANGE, "pDATEFROM / pDATETO are not dates: " + e.getMessage());
    }
    List<Map<String, Object>> all = new ArrayList<>();
    for (Map<String, Object> s : (List<Map<String, Object>>) state.getOrDefault("stamps", new ArrayList<>())) {
      Map<String, Object> m = new LinkedHashMap<>(s);
      m.put("datetime", LocalDate.now().plusDays(((Number) s.get("day_offset")).longValue()) + "T" + s.get("time") + ".000");
      m.remove("day_offset");
      m.remove("time");
      all.add(m);
    }
    for (Map<String, Object> s : (List<Map<String, Object>>) state.getOrDefault("received_stamps", new ArrayList<>())) {
      if (!s.get("username").equals(user.get("username"))) continue;
      Map<String, Object> m = new LinkedHashMap<>(s);
      m.remove("username");
      m.put("source", "1");
      all.add(m);
    }
    List<Object> out = new ArrayList<>();
    for (Map<String, Object> s : all) {
      boolean own = ownEmployee(user, s.get("company_id"), s.get("employee_id"));
      LocalDate day = LocalDate.parse(String.valueOf(s.get("datetime")).substring(0, 10));
      if (own && !day.isBefore(from) && !day.isAfter(to)) out.add(s);
    }
    Map<String, Object> r = new LinkedHashMap<>();
    r.put("stamps", out);
    return r;
  }
}

// Stand-in for the customer's HR server: the startup downloads (HRduStartupUserData) answered from the seed.
package com.renvalor.stub.hrserver;

import static com.renvalor.stub.hrserver.HRStubServer.inRange;
import static com.renvalor.stub.hrserver.HRStubServer.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Services of the startup download units. Rows are kept in the seed by username ("notifications")
 * ("notifications", "carfleet") or by employee ("teamwork": request_tmw / request_bdg of the user,
 * reasons of the employees).
 * gtws_fgetbalancestmw (pDATEFROM..pDATETO): the "teamwork" balances of the user's companies meeting the
 * range, the arrears and arrear_errors of the user's team (HRStubServer.ownEmployee) in it, the workflow groups
 * ("wf_groups" as entities_wf_groups, "workflow_groups") and the entities (seed "gtl") of those companies.
 */
final class StartupServices {
  static final int ERR_NO_CAR_FLEET_USER = 1050;

  private StartupServices() {
  }

  static Map<String, Object> serve(String service, Map<String, Object> user, Map<String, String> p, Map<String, Object> seed) {
    String name = service.substring(service.lastIndexOf('/') + 1);
    switch (name) {
      case "usws_fwbmonotifications":
        return notifications(seed, user);
      case "gtws_fgetrequeststmw":
        return requestsTMW(seed, user, p);
      case "hcws_fgetconfig":
        return carFleetConfig(seed, user);
      case "gtws_fgetbalancestmw":
        return balancesTMW(seed, user, p);
      default:
        return reasonsTMW(seed, user);
    }
  }

  /** usws_fwbmonotifications: {"notifiche":[{id, title, data, text, level}]} of the user. */
  private static Map<String, Object> notifications(Map<String, Object> seed, Map<String, Object> user) {
    Map<String, Object> r = new LinkedHashMap<>();
    r.put("notifiche", byUser(seed, "notifications", user));
    return r;
  }

  /** gtws_fgetrequeststmw: diary and budget requests of the user whose date is in pDATEFROM..pDATETO. */
  private static Map<String, Object> requestsTMW(Map<String, Object> seed, Map<String, Object> user, Map<String, String> p) {
    Map<String, Object> tw = teamwork(seed);
    Map<String, Object> r = new LinkedHashMap<>();
    for (String key : new String[] {"request_tmw", "request_bdg"}) {
      List<Object> rows = new ArrayList<>();
      for (Map<String, Object> row : list(tw, key))
        if (user.get("username").equals(row.get("username")) && inRange((String) row.get("request_date"), p))
          rows.add(row);
      r.put(key, rows);
    }
    return r;
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> balancesTMW(Map<String, Object> seed, Map<String, Object> user, Map<String, String> p) {
    long from = Long.parseLong(p.getOrDefault("pDATEFROM", "0000-00-00").replace("-", "")), to = Long.parseLong(p.getOrDefault("pDATETO", "9999-12-31").replace("-", ""));
    List<Object> companies = new ArrayList<>();
    for (Map<String, Object> e : list(user, "employees")) companies.add(e.get("company_id"));
    Map<String, Object> tw = teamwork(seed), gtl = seed.get("gtl") != null ? (Map<String, Object>) seed.get("gtl") : new LinkedHashMap<>();
    Map<String, Object> r = new LinkedHashMap<>();
    String[][] keys = {{"balances", "balances"}, {"arrears", "arrears"}, {"arrear_errors", "arrear_errors"}, {"wf_groups", "entities_wf_groups"}, {"workflow_groups", "workflow_groups"}};
    for (String[] key : keys) {
      List<Object> rows = new ArrayList<>();
      for (Map<String, Object> row : list(tw, key[0])) {
        Object date = row.containsKey("item_date") ? row.get("item_date") : null;
        boolean own = row.containsKey("emp_id") ? HRStubServer.ownEmployee(user, row.get("company_id"), row.get("emp_id"))
            : !row.containsKey("company_id") || companies.contains(row.get("company_id"));
        long start = date != null ? Long.parseLong(String.valueOf(date).replace("-", "")) : HRStubServer.num(row.get("start_date"));
        long end = date != null ? start : HRStubServer.num(row.get("end_date"));
        if (own && (row.containsKey("start_date") || date != null ? start <= to && end >= from : true)) rows.add(row);
      }
      r.put(key[1], rows);
    }
    List<Object> entities = new ArrayList<>();
    for (Map<String, Object> row : list(gtl, "entities"))
      if (companies.contains(row.get("company_id"))) entities.add(row);
    r.put("entities", entities);
    return r;
  }

  /** gtws_fgetreasonstmw: reasons of the user's employees (the whole team: pTARGETS is not read). */
  private static Map<String, Object> reasonsTMW(Map<String, Object> seed, Map<String, Object> user) {
    List<Object> rows = new ArrayList<>();
    for (Map<String, Object> row : list(teamwork(seed), "reasons"))
      for (Map<String, Object> e : HRStubServer.team(user))
        if (e.get("company_id").equals(row.get("company_id")) && e.get("employee_id").equals(row.get("emp_id")))
          rows.add(row);
    Map<String, Object> r = new LinkedHashMap<>();
    r.put("reasons", rows);
    return r;
  }

  /** hcws_fgetconfig: the user's entry of "carfleet" (user_profile and the garage and car lists). */
  @SuppressWarnings("unchecked")
  private static Map<String, Object> carFleetConfig(Map<String, Object> seed, Map<String, Object> user) {
    for (Object row : byUser(seed, "carfleet", user)) {
      Map<String, Object> r = new LinkedHashMap<>((Map<String, Object>) row);
      r.remove("username");
      return r;
    }
    throw new HRStubServer.Logical(ERR_NO_CAR_FLEET_USER, "no car fleet profile for the user");
  }

  private static List<Object> byUser(Map<String, Object> seed, String key, Map<String, Object> user) {
    List<Object> rows = new ArrayList<>();
    for (Map<String, Object> row : list(seed, key))
      if (user.get("username").equals(row.get("username")))
        rows.add(row);
    return rows;
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> teamwork(Map<String, Object> seed) {
    Object v = seed.get("teamwork");
    return v != null ? (Map<String, Object>) v : new LinkedHashMap<>();
  }
}

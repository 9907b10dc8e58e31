// Stand-in for the customer's HR server: scheduling (HUT), audit (HAU), workflow (HRW) and courses services, answered from the seed.
package com.renvalor.stub.hrserver;

import static com.renvalor.stub.hrserver.HRStubServer.inRange;
import static com.renvalor.stub.hrserver.HRStubServer.list;
import static com.renvalor.stub.hrserver.HRStubServer.ownEmployee;
import static com.renvalor.stub.hrserver.HRStubServer.section;
import static com.renvalor.stub.hrserver.HRStubServer.text;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Seed sections: "scheduling" {users:[{username, planning_type}], shifts:[{company_id, emp_id, ref_date, ..}]},
 * "audit" {users:[{username, company_id, auditor_id}], models:[{.., model_type ISPE|INCI, version}]},
 * "workflow" [{username, approver, request_year, request_nr, .., start_date, end_date, status}],
 * "courses" [{username, session_id, course_id, course_desc, location, parts:[{part_nr, part_date, .., part_status}]}]
 * (part_status 0 planned, 1 in progress, 2 done). Course stamps received are kept in "received_course_stamps",
 * the audit model keys a device declared in "audit_keys" (by username).
 * huws_fsendrequest (pIDREQUEST, pREQUEST {company_id, emp_id, start_date, end_date, notes}) stores the planning
 * request of the user's employee in "scheduling" "requests" as pending (a new number when pIDREQUEST is 0) and
 * replies {updated:true, request}; a window without planned shifts is refused: {updated:false} with a warning.
 */
final class MiscServices {
  static final int ERR_NO_COURSE_PART = 1060;
  static final int ERR_COURSE_PART_DONE = 1061;
  static final int ERR_BAD_COURSE_STAMPS = 1062;
  static final int ERR_BAD_PLANNING_REQUEST = 1063;
  static final int ERR_NO_PLANNED_SHIFT = 1064;

  private MiscServices() {
  }

  static Map<String, Object> serve(String service, Map<String, Object> user, Map<String, String> p, Map<String, Object> state) {
    Map<String, Object> r = new LinkedHashMap<>();
    switch (service.substring(service.lastIndexOf('/') + 1)) {
      case "huws_fgetstartupdata": {
        Map<String, Object> hut = section(state, "scheduling");
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("planning_type", -1L);
        for (Map<String, Object> u : list(hut, "users"))
          if (user.get("username").equals(u.get("username"))) config.put("planning_type", u.get("planning_type"));
        r.put("user_config", config);
        List<Object> shifts = new ArrayList<>();
        for (Map<String, Object> s : list(hut, "shifts"))
          if (ownEmployee(user, s.get("company_id"), s.get("emp_id")) && inRange((String) s.get("ref_date"), p)) shifts.add(s);
        r.put("shifts", shifts);
        return r;
      }
      case "huws_fsendrequest":
        return planningRequest(user, p, state);
      case "hiws_fgettables":
        return auditTables(user, p, state);
      case "hrws_fgetrequests": {
        String who = "1".equals(p.get("pAPPROVER")) ? "approver" : "username";
        List<Object> requests = new ArrayList<>();
        for (Map<String, Object> q : list(state, "workflow"))
          if (user.get("username").equals(q.get(who)) && ((String) q.get("start_date")).compareTo(p.getOrDefault("pDATETO", "9999-12-31")) <= 0
              && ((String) q.get("end_date")).compareTo(p.getOrDefault("pDATEFROM", "")) >= 0) {
            Map<String, Object> row = new LinkedHashMap<>(q);
            row.remove("username");
            row.remove("approver");
            requests.add(row);
          }
        r.put("requests", requests);
        return r;
      }
      case "usws_fwbmogetcoursesessions": {
        List<Object> parts = new ArrayList<>();
        for (Map<String, Object> s : list(state, "courses"))
          if (user.get("username").equals(s.get("username")) && ("1".equals(p.get("pCLOSED")) || !closed(s)))
            parts.addAll(parts(s));
        r.put("parts", parts);
        return r;
      }
      case "usws_fwbmosendcoursestamps": {
        Map<String, Object> s = session(state, user, p);
        part(s, p);
        Object stamps;
        try {
          stamps = ((Map<?, ?>) Json.parse(text(p.getOrDefault("pSTAMPS", "")))).get("stamps");
        } catch (RuntimeException e) {
          throw new HRStubServer.Logical(ERR_BAD_COURSE_STAMPS, "pSTAMPS is not a stamps list: " + e.getMessage());
        }
        @SuppressWarnings("unchecked")
        List<Object> received = (List<Object>) state.computeIfAbsent("received_course_stamps", k -> new ArrayList<>());
        for (Object st : stamps instanceof List ? (List<?>) stamps : new ArrayList<>()) {
          @SuppressWarnings("unchecked")
          Map<String, Object> kept = new LinkedHashMap<>((Map<String, Object>) st);
          kept.put("username", user.get("username"));
          kept.put("session_id", s.get("session_id"));
          kept.put("part_nr", Long.valueOf(p.get("pPARTNR")));
          received.add(kept);
        }
        r.put("parts", parts(s));
        return r;
      }
      default: { // usws_fwbmoadvancecoursepart
        Map<String, Object> s = session(state, user, p);
        Map<String, Object> part = part(s, p);
        if (((Number) part.get("part_status")).intValue() == 2)
          throw new HRStubServer.Logical(ERR_COURSE_PART_DONE, "the course session part is already done");
        part.put("part_status", 2L);
        for (Map<String, Object> next : list(s, "parts"))
          if (((Number) next.get("part_nr")).longValue() == ((Number) part.get("part_nr")).longValue() + 1) next.put("part_status", 1L);
        r.put("parts", parts(s));
        return r;
      }
    }
  }

  private static Map<String, Object> planningRequest(Map<String, Object> user, Map<String, String> p, Map<String, Object> state) {
    Map<String, Object> q;
    try {
      q = HRStubServer.map(Json.parse(text(p.getOrDefault("pREQUEST", ""))));
    } catch (RuntimeException e) {
      throw new HRStubServer.Logical(ERR_BAD_PLANNING_REQUEST, "pREQUEST is not valid: " + e.getMessage());
    }
    Object company = q.get("company_id"), emp = q.get("emp_id");
    if (!ownEmployee(user, company, emp)) throw new HRStubServer.Logical(ERR_BAD_PLANNING_REQUEST, "employee " + company + "/" + emp + " is not yours");
    Map<String, Object> hut = section(state, "scheduling"), r = new LinkedHashMap<>();
    Map<String, String> range = Map.of("pDATEFROM", String.valueOf(q.get("start_date")), "pDATETO", String.valueOf(q.get("end_date")));
    boolean planned = false;
    for (Map<String, Object> s : list(hut, "shifts"))
      planned |= company.equals(s.get("company_id")) && emp.equals(s.get("emp_id")) && inRange((String) s.get("ref_date"), range);
    r.put("updated", planned);
    if (!planned) {
      r.put(HRStubServer.WARNING, new HRStubServer.Logical(ERR_NO_PLANNED_SHIFT, "no planned shift in the period of the request"));
      return r;
    }
    long number = Long.parseLong(p.getOrDefault("pIDREQUEST", "0"));
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> requests = (List<Map<String, Object>>) hut.computeIfAbsent("requests", k -> new ArrayList<>());
    long last = 0;
    for (Map<String, Object> old : requests) last = Math.max(last, HRStubServer.num(old.get("idrequest")));
    if (number == 0) number = last + 1;
    final long n = number;
    requests.removeIf(old -> HRStubServer.num(old.get("idrequest")) == n);
    Map<String, Object> row = new LinkedHashMap<>();
    for (String k : new String[] {"company_id", "emp_id", "start_date", "end_date", "notes"}) row.put(k, q.get(k));
    row.put("idrequest", number);
    row.put("status", "P");
    requests.add(row);
    r.put("request", row);
    return r;
  }

  /** {crc, changed, tables}: the user's audit config and the models of the pBEHAVIOUR bits (1 ISPE, 2 INCI). */
  private static Map<String, Object> auditTables(Map<String, Object> user, Map<String, String> p, Map<String, Object> state) {
    Map<String, Object> hau = section(state, "audit");
    section(state, "audit_keys").put((String) user.get("username"), p.getOrDefault("pKEYS", ""));
    int behaviour = Integer.parseInt(p.getOrDefault("pBEHAVIOUR", "0"));
    List<Object> users = new ArrayList<>(), models = new ArrayList<>();
    for (Map<String, Object> u : list(hau, "users"))
      if (user.get("username").equals(u.get("username"))) {
        Map<String, Object> row = new LinkedHashMap<>(u);
        row.remove("username");
        users.add(row);
      }
    for (Map<String, Object> m : list(hau, "models"))
      if ((behaviour & ("ISPE".equals(m.get("model_type")) ? 1 : 2)) != 0) models.add(m);
    Map<String, Object> tables = new LinkedHashMap<>();
    tables.put("hau_user_config", users);
    tables.put("hau_audit_models", models);
    CRC32 crc = new CRC32();
    crc.update(Json.write(tables).getBytes(StandardCharsets.UTF_8));
    Map<String, Object> r = new LinkedHashMap<>();
    r.put("crc", crc.getValue());
    r.put("changed", !String.valueOf(crc.getValue()).equals(p.get("pCRC")));
    if (Boolean.TRUE.equals(r.get("changed"))) r.put("tables", tables);
    return r;
  }

  /** The user's session of pSESSIONID. */
  private static Map<String, Object> session(Map<String, Object> state, Map<String, Object> user, Map<String, String> p) {
    for (Map<String, Object> s : list(state, "courses"))
      if (user.get("username").equals(s.get("username")) && String.valueOf(s.get("session_id")).equals(p.get("pSESSIONID"))) return s;
    throw new HRStubServer.Logical(ERR_NO_COURSE_PART, "no course session " + p.get("pSESSIONID") + " of the user");
  }

  private static Map<String, Object> part(Map<String, Object> session, Map<String, String> p) {
    for (Map<String, Object> part : list(session, "parts"))
      if (String.valueOf(part.get("part_nr")).equals(p.get("pPARTNR"))) return part;
    throw new HRStubServer.Logical(ERR_NO_COURSE_PART, "no part " + p.get("pPARTNR") + " in course session " + session.get("session_id"));
  }

  private static boolean closed(Map<String, Object> session) {
    for (Map<String, Object> part : list(session, "parts"))
      if (((Number) part.get("part_status")).intValue() != 2) return false;
    return true;
  }

  /** The parts of the session, each with the session's data. */
  private static List<Object> parts(Map<String, Object> session) {
    List<Object> rows = new ArrayList<>();
    for (Map<String, Object> part : list(session, "parts")) {
      Map<String, Object> row = new LinkedHashMap<>();
      for (String k : new String[] {"session_id", "course_id", "course_desc", "location"}) row.put(k, session.get(k));
      row.putAll(part);
      rows.add(row);
    }
    return rows;
  }
}

// Stand-in for the customer's HR server: receives timesheets, teamwork diaries and their requests (GTL).
package com.renvalor.stub.hrserver;

import static com.renvalor.stub.hrserver.HRStubServer.list;
import static com.renvalor.stub.hrserver.HRStubServer.map;
import static com.renvalor.stub.hrserver.HRStubServer.num;
import static com.renvalor.stub.hrserver.HRStubServer.ownEmployee;
import static com.renvalor.stub.hrserver.HRStubServer.section;
import static com.renvalor.stub.hrserver.HRStubServer.text;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * htws_fsendtimesheet_mb: pIDCOMPANY/pIDEMPLOY, pSTARTDATE/pENDDATE (yyyymmdd), pIDREQUEST (0 = new)
 * and pTIMESHEET {"timesheet":[rows],"quantities":[rows],"noterequest"}; the employee's timesheet rows
 * of the range are replaced (state "timesheet" / "items"), the request is created or updated
 * ("timesheet" / "requests", numbered from 1001). Reply: {"idrequest", "timesheet":[rows stored, with
 * crc], "quantities", "errors":[one per day over 24 hours], "attendances":[minutes attended each day of the
 * range, from the employee's attendance stamps E..U of "stamps" (day_offset from today) and "received_stamps"]}.
 * gtws_fgetrequeststsh (pCOMPANYID/pEMPID, pDATEFROM/pDATETO): {"employRequests":[the employee's timesheet
 * requests starting in the range]}.
 * htws_fsendtsrequest_mb (employee, range, pIDREQUEST, pREQUEST) submits the employee's timesheet
 * request of the range (created when the app only had a local draft): its status becomes pending and
 * the reply is the request row.
 * htws_fsendteamwork_mb: pIDREQUEST, pTEAMWORK {"teamwork":[rows],"note_tw":[notes]}: the rows of
 * the user's team (his employees and those he manages) are replaced day by day; reply {"teamwork":[every stored teamwork row of the
 * team in the range], "note_tw", "errors"}.
 * htws_fsendtmwrequest_mb (pIDREQUEST, pREQUEST) advances the user's diary request of the seed
 * ("teamwork" / "request_tmw") from draft or rejected to pending when the diary rows stored for its
 * entity and period have no day over 24 hours and are not empty, else it stays and "errorsRequest" tells
 * why; htws_fsendteamworkdetails_mb (pDETAILS {"noterequest"}) sets its notes: both reply the request row.
 * htws_fsendteamworkqty_mb (pQUANTITIES {"quantities"}) stores the quantities of the user's team
 * and replies them.
 */
final class TimesheetServices {
  static final int ERR_BAD_PAYLOAD = 1060;
  static final int ERR_NOT_YOURS = 1061;
  static final int ERR_NO_REQUEST = 1062;

  private TimesheetServices() {
  }

  static Map<String, Object> serve(String service, Map<String, Object> user, Map<String, String> p, Map<String, Object> state) {
    String name = service.substring(service.lastIndexOf('/') + 1);
    switch (name) {
      case "htws_fsendtimesheet_mb":
        return timesheet(user, p, state);
      case "htws_fsendteamwork_mb":
        return teamwork(user, p, state);
      case "htws_fsendtsrequest_mb":
        return timesheetRequest(user, p, state);
      case "gtws_fgetrequeststsh": {
        String company = p.getOrDefault("pCOMPANYID", ""), emp = p.getOrDefault("pEMPID", "");
        if (!ownEmployee(user, company, emp)) throw new HRStubServer.Logical(ERR_NOT_YOURS, "employee " + company + "/" + emp + " is not yours");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> r : list(section(state, "timesheet"), "requests"))
          if (sameEmp(r, company, emp) && in(r.get("start_date"), p.getOrDefault("pDATEFROM", ""), p.getOrDefault("pDATETO", ""))) rows.add(r);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("employRequests", rows);
        return r;
      }
      case "htws_fsendteamworkqty_mb": {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("quantities", storeQuantities(user, list(payload(p, "pQUANTITIES"), "quantities"), state));
        return r;
      }
      default:
        return request(name, user, p, state);
    }
  }

  private static Map<String, Object> payload(Map<String, String> p, String param) {
    try {
      return map(Json.parse(text(p.getOrDefault(param, ""))));
    } catch (RuntimeException e) {
      throw new HRStubServer.Logical(ERR_BAD_PAYLOAD, param + " is not valid: " + e.getMessage());
    }
  }

  /** yyyymmdd as yyyy-mm-dd. */
  private static String iso(String yyyymmdd) {
    return yyyymmdd.length() == 8 ? yyyymmdd.substring(0, 4) + "-" + yyyymmdd.substring(4, 6) + "-" + yyyymmdd.substring(6) : "";
  }

  private static boolean sameEmp(Map<String, Object> row, Object company, Object emp) {
    return String.valueOf(company).equals(row.get("company_id")) && String.valueOf(emp).equals(row.get("emp_id"));
  }

  private static boolean in(Object date, String from, String to) {
    String d = String.valueOf(date);
    return d.compareTo(from) >= 0 && d.compareTo(to) <= 0;
  }

  /** The rows as stored: the day's crc (hash of its rows) set on each. */
  private static List<Map<String, Object>> withCrc(List<Map<String, Object>> rows) {
    Map<String, Integer> crc = new LinkedHashMap<>();
    for (Map<String, Object> r : rows) crc.merge(r.get("emp_id") + "/" + r.get("item_date"), r.toString().hashCode() & 0x7fffffff, (a, b) -> a ^ b);
    for (Map<String, Object> r : rows) {
      r.put("crc", crc.get(r.get("emp_id") + "/" + r.get("item_date")));
      r.put("local_modified", 0);
    }
    return rows;
  }

  /** An error row for each employee's day with more than 24 worked hours. */
  private static List<Object> errors(List<Map<String, Object>> rows) {
    Map<String, Long> minutes = new LinkedHashMap<>();
    Map<String, Map<String, Object>> first = new LinkedHashMap<>();
    for (Map<String, Object> r : rows) {
      String k = r.get("company_id") + "/" + r.get("emp_id") + "/" + r.get("item_date");
      minutes.merge(k, num(r.get("minute")), Long::sum);
      first.putIfAbsent(k, r);
    }
    List<Object> res = new ArrayList<>();
    for (Map.Entry<String, Long> m : minutes.entrySet())
      if (m.getValue() > 1440) {
        Map<String, Object> r = first.get(m.getKey()), e = new LinkedHashMap<>();
        e.put("company_id", r.get("company_id"));
        e.put("emp_id", r.get("emp_id"));
        e.put("item_date", r.get("item_date"));
        e.put("message", "more than 24 hours worked on the day");
        e.put("warning", 0);
        e.put("error", 1);
        res.add(e);
      }
    return res;
  }

  private static Map<String, Object> timesheet(Map<String, Object> user, Map<String, String> p, Map<String, Object> state) {
    String company = p.getOrDefault("pIDCOMPANY", ""), emp = p.getOrDefault("pIDEMPLOY", "");
    if (!ownEmployee(user, company, emp)) throw new HRStubServer.Logical(ERR_NOT_YOURS, "employee " + company + "/" + emp + " is not yours");
    String from = iso(p.getOrDefault("pSTARTDATE", "")), to = iso(p.getOrDefault("pENDDATE", ""));
    Map<String, Object> sent = payload(p, "pTIMESHEET"), ts = section(state, "timesheet");
    List<Map<String, Object>> items = list(ts, "items"), kept = new ArrayList<>();
    items.removeIf(r -> sameEmp(r, company, emp) && in(r.get("item_date"), from, to));
    for (Map<String, Object> r : list(sent, "timesheet"))
      if (sameEmp(r, company, emp) && in(r.get("item_date"), from, to) && num(r.get("minute")) > 0) kept.add(new LinkedHashMap<>(r));
    items.addAll(withCrc(kept));
    ts.put("items", items);
    Map<String, Object> req = timesheetRequestOf(user, p, state);
    req.put("notes", sent.getOrDefault("noterequest", ""));
    Map<String, Object> r = new LinkedHashMap<>();
    r.put("idrequest", req.get("idrequest"));
    r.put("timesheet", kept);
    if (sent.containsKey("quantities")) r.put("quantities", storeQuantities(user, list(sent, "quantities"), state));
    r.put("errors", errors(kept));
    r.put("attendances", attendances(state, company, emp, from, to));
    return r;
  }

  /** Minutes between each attendance enter (E) and the next exit (U) of the employee, by day of the range. */
  @SuppressWarnings("unchecked")
  private static List<Object> attendances(Map<String, Object> state, String company, String emp, String from, String to) {
    List<String> stamps = new ArrayList<>();
    for (Map<String, Object> s : (List<Map<String, Object>>) state.getOrDefault("stamps", new ArrayList<>()))
      if ("attendance".equals(s.get("kind")) && company.equals(s.get("company_id")) && emp.equals(s.get("employee_id")))
        stamps.add(LocalDate.now().plusDays(num(s.get("day_offset"))) + "T" + s.get("time") + s.get("direction"));
    for (Map<String, Object> s : list(state, "received_stamps"))
      if (company.equals(s.get("company_id")) && emp.equals(s.get("employee_id")) && s.get("direction") != null)
        stamps.add(String.valueOf(s.get("datetime")).substring(0, 19) + s.get("direction"));
    java.util.Collections.sort(stamps);
    Map<String, Long> minutes = new java.util.TreeMap<>();
    String enter = null;
    for (String s : stamps) {
      String day = s.substring(0, 10);
      if (s.endsWith("U") && enter != null && enter.startsWith(day) && in(day, from, to))
        minutes.merge(day, (long) (java.time.LocalDateTime.parse(s.substring(0, 19)).toLocalTime().toSecondOfDay()
            - java.time.LocalDateTime.parse(enter.substring(0, 19)).toLocalTime().toSecondOfDay()) / 60, Long::sum);
      enter = s.endsWith("E") ? s : null;
    }
    List<Object> res = new ArrayList<>();
    for (Map.Entry<String, Long> m : minutes.entrySet()) {
      Map<String, Object> a = new LinkedHashMap<>();
      a.put("company_id", company);
      a.put("emp_id", emp);
      a.put("item_date", m.getKey());
      a.put("ordinary_minute", m.getValue());
      a.put("overtime_minute", 0);
      res.add(a);
    }
    return res;
  }

  /** The employee's timesheet request of the range, made when missing ("timesheet" / "requests", from 1001). */
  private static Map<String, Object> timesheetRequestOf(Map<String, Object> user, Map<String, String> p, Map<String, Object> state) {
    String company = p.getOrDefault("pIDCOMPANY", ""), emp = p.getOrDefault("pIDEMPLOY", "");
    if (!ownEmployee(user, company, emp)) throw new HRStubServer.Logical(ERR_NOT_YOURS, "employee " + company + "/" + emp + " is not yours");
    String from = iso(p.getOrDefault("pSTARTDATE", "")), to = iso(p.getOrDefault("pENDDATE", ""));
    Map<String, Object> ts = section(state, "timesheet");
    List<Map<String, Object>> requests = list(ts, "requests");
    for (Map<String, Object> r : requests) if (sameEmp(r, company, emp) && from.equals(r.get("start_date"))) return r;
    Map<String, Object> req = new LinkedHashMap<>();
    req.put("idrequest", 1001L + requests.size());
    req.put("company_id", company);
    req.put("emp_id", emp);
    req.put("start_date", from);
    req.put("end_date", to);
    req.put("status", "D");
    req.put("notes", "");
    requests.add(req);
    ts.put("requests", requests);
    return req;
  }

  private static Map<String, Object> timesheetRequest(Map<String, Object> user, Map<String, String> p, Map<String, Object> state) {
    Map<String, Object> req = timesheetRequestOf(user, p, state);
    req.put("notes", payload(p, "pREQUEST").getOrDefault("noterequest", ""));
    if ("D".equals(req.get("status")) || "R".equals(req.get("status"))) req.put("status", "P");
    return new LinkedHashMap<>(req);
  }

  private static List<Map<String, Object>> storeQuantities(Map<String, Object> user, List<Map<String, Object>> sent, Map<String, Object> state) {
    Map<String, Object> ts = section(state, "timesheet");
    List<Map<String, Object>> stored = list(ts, "quantities"), res = new ArrayList<>();
    for (Map<String, Object> q : sent) {
      if (!ownEmployee(user, q.get("company_id"), q.get("emp_id"))) continue;
      stored.removeIf(s -> sameEmp(s, q.get("company_id"), q.get("emp_id")) && s.get("item_date").equals(q.get("item_date"))
          && num(s.get("item_nr")) == num(q.get("item_nr")));
      Map<String, Object> c = new LinkedHashMap<>(q);
      c.put("local_modified", 0);
      stored.add(c);
      res.add(c);
    }
    ts.put("quantities", stored);
    return res;
  }

  private static Map<String, Object> teamwork(Map<String, Object> user, Map<String, String> p, Map<String, Object> state) {
    String from = iso(p.getOrDefault("pSTARTDATE", "")), to = iso(p.getOrDefault("pENDDATE", ""));
    Map<String, Object> sent = payload(p, "pTEAMWORK"), tw = section(state, "teamwork_data");
    List<Map<String, Object>> items = list(tw, "items"), rows = new ArrayList<>();
    for (Map<String, Object> r : list(sent, "teamwork"))
      if (ownEmployee(user, r.get("company_id"), r.get("emp_id")) && in(r.get("item_date"), from, to)) rows.add(new LinkedHashMap<>(r));
    for (Map<String, Object> r : rows)
      items.removeIf(s -> sameEmp(s, r.get("company_id"), r.get("emp_id")) && s.get("item_date").equals(r.get("item_date"))
          && num(s.get("item_nr")) == num(r.get("item_nr")));
    rows.removeIf(r -> num(r.get("minute")) <= 0);
    items.addAll(withCrc(rows));
    tw.put("items", items);
    List<Map<String, Object>> notes = list(tw, "notes");
    for (Map<String, Object> n : list(sent, "note_tw")) {
      notes.removeIf(s -> s.get("item_date").equals(n.get("item_date")) && String.valueOf(s.get("ent_1")).equals(String.valueOf(n.get("ent_1"))));
      notes.add(n);
    }
    tw.put("notes", notes);
    List<Map<String, Object>> all = new ArrayList<>(), allNotes = new ArrayList<>();
    for (Map<String, Object> r : items) if (ownEmployee(user, r.get("company_id"), r.get("emp_id")) && in(r.get("item_date"), from, to)) all.add(r);
    for (Map<String, Object> n : notes) if (in(n.get("item_date"), from, to)) allNotes.add(n);
    Map<String, Object> r = new LinkedHashMap<>();
    r.put("teamwork", all);
    r.put("note_tw", allNotes);
    r.put("errors", errors(all));
    return r;
  }

  /** The user's diary request of pIDREQUEST, advanced (send) or with new notes (details). */
  private static Map<String, Object> request(String name, Map<String, Object> user, Map<String, String> p, Map<String, Object> state) {
    long id = Long.parseLong(p.getOrDefault("pIDREQUEST", "0"));
    Map<String, Object> req = null;
    for (Map<String, Object> r : list(map(state.get("teamwork")), "request_tmw"))
      if (num(r.get("idrequest")) == id && user.get("username").equals(r.get("username"))) req = r;
    if (req == null) throw new HRStubServer.Logical(ERR_NO_REQUEST, "no diary request " + id + " of the user");
    List<Object> messages = new ArrayList<>();
    if (name.equals("htws_fsendteamworkdetails_mb")) req.put("notes", payload(p, "pDETAILS").getOrDefault("noterequest", ""));
    else if ("D".equals(req.get("status")) || "R".equals(req.get("status"))) {
      // the rows stored for the request's entity and period decide whether it goes on
      String from = String.valueOf(req.get("start_date")), to = String.valueOf(req.get("end_date")), ent = "ent_" + req.get("entity_type_id");
      List<Map<String, Object>> rows = new ArrayList<>();
      for (Map<String, Object> r : list(section(state, "teamwork_data"), "items"))
        if (ownEmployee(user, r.get("company_id"), r.get("emp_id")) && in(r.get("item_date"), from, to) && String.valueOf(req.get("entity_value")).equals(r.get(ent)))
          rows.add(r);
      for (Object e : errors(rows)) messages.add(message(((Map<?, ?>) e).get("item_date") + ": " + ((Map<?, ?>) e).get("message")));
      if (rows.isEmpty()) messages.add(message("no diary rows of " + req.get("entity_value") + " from " + from + " to " + to));
      if (messages.isEmpty()) req.put("status", "P");
    }
    Map<String, Object> r = new LinkedHashMap<>(req), errs = new LinkedHashMap<>();
    r.remove("username");
    errs.put("messages", messages);
    r.put("errorsRequest", errs);
    return r;
  }

  private static Map<String, Object> message(String text) {
    Map<String, Object> m = new LinkedHashMap<>();
    m.put("message", text);
    m.put("warning", 0);
    m.put("error", 1);
    return m;
  }
}

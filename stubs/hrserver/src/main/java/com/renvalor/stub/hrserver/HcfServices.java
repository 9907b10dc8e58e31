// Stand-in for the customer's HR server: car fleet (HCF) bookings, answered from and kept in the seed state.
package com.renvalor.stub.hrserver;

import static com.renvalor.stub.hrserver.HRStubServer.list;
import static com.renvalor.stub.hrserver.HRStubServer.map;
import static com.renvalor.stub.hrserver.HRStubServer.text;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's entry of "carfleet" also holds "requests", "reservations", "cars", "garages" and
 * "history_events" (dated by "day_offset" from today). hcws_fgetdata answers the requests and reservations whose pickup..return
 * overlaps pDATEFROM..pDATETO, with all cars, garages and history events. hcws_fsendrequest stores the requests of
 * pREQUESTS ({"car_booking_requests":[…]}, as is or "zip:" deflated): a new one (negative
 * local_prog) gets the next number of the year and status Pending ("P"); an existing pending one
 * is replaced; it answers the stored requests (request_nr / server_prog, local_prog echoed).
 */
final class HcfServices {
  static final int ERR_NO_CAR_FLEET_USER = 1050;
  static final int ERR_REQUEST_NOT_PENDING = 1051;

  private HcfServices() {
  }

  static synchronized Map<String, Object> serve(String service, Map<String, Object> user, Map<String, String> p, Map<String, Object> seed) {
    Map<String, Object> fleet = null;
    for (Map<String, Object> row : list(seed, "carfleet"))
      if (user.get("username").equals(row.get("username"))) fleet = row;
    if (fleet == null) throw new HRStubServer.Logical(ERR_NO_CAR_FLEET_USER, "no car fleet profile for the user");
    Map<String, Object> r = new LinkedHashMap<>();
    if (service.endsWith("hcws_fgetdata")) {
      r.put("car_booking_requests", overlapping(list(fleet, "requests"), p));
      r.put("car_booking_reservations", overlapping(list(fleet, "reservations"), p));
      r.put("hcf_cars", list(fleet, "cars"));
      r.put("hcf_garages", list(fleet, "garages"));
      List<Object> events = new ArrayList<>();
      for (Map<String, Object> e : list(fleet, "history_events")) {
        Map<String, Object> row = new LinkedHashMap<>(e);
        row.put("user_id", user.get("user_id"));
        if (e.containsKey("day_offset")) row.put("event_date", LocalDate.now().plusDays(((Number) row.remove("day_offset")).longValue()).toString());
        events.add(row);
      }
      r.put("hcf_history_events", events);
      return r;
    }
    List<Map<String, Object>> stored = list(fleet, "requests");
    fleet.put("requests", stored);
    List<Object> answer = new ArrayList<>();
    for (Map<String, Object> item : list(map(Json.parse(text(p.getOrDefault("pREQUESTS", "{}")))), "car_booking_requests")) {
      Map<String, Object> req = new LinkedHashMap<>(item);
      long local = ((Number) item.get("local_prog")).longValue();
      if (local < 0) {
        long next = 0;
        for (Map<String, Object> s : stored) next = Math.max(next, ((Number) s.get("request_nr")).longValue());
        req.put("request_yr", (long) Year.now().getValue());
        req.put("request_nr", next + 1);
        req.put("req_status", "P");
        stored.add(req);
      } else {
        req.put("request_nr", local);
        Map<String, Object> old = null;
        for (Map<String, Object> s : stored)
          if (s.get("request_nr").equals(local) && s.get("request_yr").equals(item.get("request_yr"))) old = s;
        if (old == null || !"P".equals(old.get("req_status")))
          throw new HRStubServer.Logical(ERR_REQUEST_NOT_PENDING, "only pending requests can be changed");
        req.put("req_status", "P");
        stored.set(stored.indexOf(old), req);
      }
      Map<String, Object> out = new LinkedHashMap<>(req);
      out.put("server_prog", req.get("request_nr"));
      out.put("local_prog", local);
      answer.add(out);
    }
    r.put("car_booking_requests", answer);
    return r;
  }

  /** Rows whose pickup_datetime..return_datetime (ISO text) overlaps the range. */
  private static List<Object> overlapping(List<Map<String, Object>> rows, Map<String, String> p) {
    List<Object> res = new ArrayList<>();
    for (Map<String, Object> row : rows)
      if (((String) row.get("return_datetime")).compareTo(p.getOrDefault("pDATEFROM", "")) >= 0
          && ((String) row.get("pickup_datetime")).compareTo(p.getOrDefault("pDATETO", "9999-12-31") + "T99") <= 0)
        res.add(row);
    return res;
  }
}

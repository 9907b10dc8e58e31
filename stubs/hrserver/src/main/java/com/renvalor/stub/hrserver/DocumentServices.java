// Stand-in for the customer's HR server: the ERM document lists of the user answered from the seed.
package com.renvalor.stub.hrserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * usws_fwbmocommunications: {"communications":[...]} and usws_fwbmopersonaldocs: {"documents":[...]}
 * of the user, rows of the seed lists "communications" / "personal_documents" by username, each
 * {id, title, date, payload_type, payload, dms_id, img_url, notification_status}.
 */
final class DocumentServices {
  private DocumentServices() {
  }

  @SuppressWarnings("unchecked")
  static Map<String, Object> serve(String service, Map<String, Object> user, Map<String, String> p, Map<String, Object> seed) {
    boolean communications = service.endsWith("usws_fwbmocommunications");
    List<Object> rows = new ArrayList<>();
    Object all = seed.get(communications ? "communications" : "personal_documents");
    for (Object o : all != null ? (List<Object>) all : new ArrayList<>()) {
      Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) o);
      if (user.get("username").equals(row.remove("username"))) rows.add(row);
    }
    Map<String, Object> r = new LinkedHashMap<>();
    r.put(communications ? "communications" : "documents", rows);
    return r;
  }
}

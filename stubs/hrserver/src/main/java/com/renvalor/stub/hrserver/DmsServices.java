// Stand-in for the customer's HR server: the payload of the DMS documents of a user.
package com.renvalor.stub.hrserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * usws_fwbmodmsdoc: the document pDMSID of the seed's "dms_documents" rows
 * {dms_id, username, ext, data (Base64)} of the user, as {"dms_id", "ext", "data"}.
 */
final class DmsServices {
  static final int ERR_NO_DOCUMENT = 1040;

  private DmsServices() {
  }

  @SuppressWarnings("unchecked")
  static Map<String, Object> serve(Map<String, Object> user, Map<String, String> p, Map<String, Object> seed) {
    Object rows = seed.get("dms_documents");
    if (rows instanceof List)
      for (Map<String, Object> d : (List<Map<String, Object>>) rows)
        if (user.get("username").equals(d.get("username")) && String.valueOf(d.get("dms_id")).equals(p.get("pDMSID"))) {
          Map<String, Object> r = new LinkedHashMap<>();
          r.put("dms_id", d.get("dms_id"));
          r.put("ext", d.get("ext"));
          r.put("data", d.get("data"));
          return r;
        }
    throw new HRStubServer.Logical(ERR_NO_DOCUMENT, "no DMS document " + p.get("pDMSID") + " for the user");
  }
}

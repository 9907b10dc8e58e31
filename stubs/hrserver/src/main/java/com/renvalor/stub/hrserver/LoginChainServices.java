// Stand-in for the customer's HR server: the services of the login chain's follow-up units (push token, user picture).
package com.renvalor.stub.hrserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * usws_fwbmonotifytoken: stores pTOKEN on the registered device pDEVICEID (see
 * HRStubServer.getDevice). usws_fwbmouserimg: the picture pDMSID of the user, which must be the
 * user's user_img_dms_id, as {"dms_id", "content": Base64}, taken from the seed's
 * "images": {dms id: Base64}.
 */
final class LoginChainServices {
  static final int ERR_DEVICE_NOT_REGISTERED = 1021;
  static final int ERR_NO_IMAGE = 1030;

  private LoginChainServices() {
  }

  /** The payload of the service, or null for a service not served here. */
  static Map<String, Object> serve(String service, Map<String, String> p, Function<Map<String, String>, Map<String, Object>> login,
      Map<String, Object> seed, Map<String, Map<String, Object>> devices) {
    Map<String, Object> r = new LinkedHashMap<>();
    switch (service) {
      case "usws_fwbmonotifytoken": {
        Map<String, Object> user = login.apply(p);
        Map<String, Object> device = devices.get(p.getOrDefault("pDEVICEID", ""));
        if (device == null || !user.get("username").equals(device.get("username")))
          throw new HRStubServer.Logical(ERR_DEVICE_NOT_REGISTERED, "device not registered for the user");
        device.put("notify_token", p.getOrDefault("pTOKEN", ""));
        r.put("device_id", device.get("device_id"));
        return r;
      }
      case "usws_fwbmouserimg": {
        Map<String, Object> user = login.apply(p);
        String dmsId = p.getOrDefault("pDMSID", "");
        Object images = seed.get("images");
        Object content = images instanceof Map ? ((Map<?, ?>) images).get(dmsId) : null;
        if (content == null || !dmsId.equals(String.valueOf(user.get("user_img_dms_id"))))
          throw new HRStubServer.Logical(ERR_NO_IMAGE, "no picture " + dmsId + " for the user");
        r.put("dms_id", Integer.valueOf(dmsId));
        r.put("content", content);
        return r;
      }
      default:
        return null;
    }
  }
}

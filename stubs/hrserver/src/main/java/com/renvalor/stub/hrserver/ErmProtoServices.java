// Stand-in for the customer's HR server: the ERM protobuf services (check config, positions) answered from the seed.
package com.renvalor.stub.hrserver;

import static com.renvalor.stub.hrserver.HRStubServer.list;
import static com.renvalor.stub.hrserver.HRStubServer.num;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.zip.CRC32;

/**
 * Services of src/main/proto (hrprotobuf.erm): the reply text is the Base64 of the message, whose
 * field "response" (WebServiceResponseCrc) is the outcome: result "OK" and the CRC32 of the rows,
 * or "KO" with the error; wrong credentials stay a server fault. Seed "erm":
 * usws_fwbmogetcheckconfig answers the "check_config" entries of the companies of the user's
 * employees, and the public key (X.509 DER) of an RSA pair made at the first call;
 * usws_fwbmogetpositions answers the "geofences" and "stations" rows of the employees of pTARGETS
 * (Base64 of ERMGetPositionsTargets) that are the user's.
 */
final class ErmProtoServices {
  /** Key of the reply map whose value is the reply text as is (no JSON envelope). */
  static final String RAW = "raw_reply";
  private static KeyPair checkKeyPair;

  private ErmProtoServices() {
  }

  static Map<String, Object> serve(String service, Map<String, String> p, Function<Map<String, String>, Map<String, Object>> login,
      Map<String, Object> seed) {
    boolean positions = service.endsWith("usws_fwbmogetpositions");
    Msg reply = new Msg();
    Msg rows = new Msg();
    String code = "0", description = "";
    try {
      Map<String, Object> user = login.apply(p);
      Map<String, Object> erm = map(seed.get("erm"));
      if (positions) positions(rows, erm, user, p.getOrDefault("pTARGETS", ""));
      else checkConfig(rows, erm, user);
    } catch (HRStubServer.Logical e) {
      rows = new Msg();
      code = String.valueOf(e.code);
      description = e.getMessage();
    }
    CRC32 crc = new CRC32();
    crc.update(rows.out.toByteArray());
    reply.msg(1, new Msg().str(1, "0".equals(code) ? "OK" : "KO").str(2, code).str(3, description).varint(4, crc.getValue()));
    reply.out.writeBytes(rows.out.toByteArray());
    Map<String, Object> r = new LinkedHashMap<>();
    r.put(RAW, Base64.getEncoder().encodeToString(reply.out.toByteArray()));
    return r;
  }

  /** GetCheckConfigResponse: company_configs = 2, key = 3. */
  private static void checkConfig(Msg out, Map<String, Object> erm, Map<String, Object> user) {
    Set<Object> companies = new LinkedHashSet<>();
    for (Map<String, Object> e : list(user, "employees")) companies.add(e.get("company_id"));
    for (Map<String, Object> c : list(erm, "check_config")) {
      if (!companies.contains(c.get("company_id"))) continue;
      Msg config = new Msg().str(1, c.get("company_id")).str(2, c.get("company_desc"))
          .varint(3, Boolean.TRUE.equals(c.get("enabled")) ? 1 : 0).varint(4, num(c.get("disclaimer_dms_id")));
      for (Map<String, Object> f : list(c, "forms"))
        config.msg(5, new Msg().str(1, f.get("form_id")).str(2, f.get("title")).str(3, f.get("notes")));
      out.msg(2, config);
    }
    out.bytes(3, checkKeyPair().getPublic().getEncoded());
  }

  /** ERMGetPositionsResponse: geofences = 2, stations = 3; rows keyed by company_id / employee_id. */
  private static void positions(Msg out, Map<String, Object> erm, Map<String, Object> user, String targets) {
    List<String> wanted = new ArrayList<>();
    for (byte[] ident : fields(Base64.getDecoder().decode(targets), 1)) {
      String company = new String(first(fields(ident, 1)), StandardCharsets.UTF_8);
      String employee = new String(first(fields(ident, 2)), StandardCharsets.UTF_8);
      for (Map<String, Object> e : list(user, "employees"))
        if (company.equals(e.get("company_id")) && employee.equals(e.get("employee_id"))) wanted.add(company + "/" + employee);
    }
    for (Map<String, Object> g : list(erm, "geofences")) {
      if (!wanted.contains(g.get("company_id") + "/" + g.get("employee_id"))) continue;
      Msg data = new Msg().str(1, g.get("description")).str(2, g.get("notes")).varint(3, num(g.get("type")));
      int n = 4;
      for (String k : new String[] {"latitude", "longitude", "distance", "latitude_max", "latitude_min", "longitude_max", "longitude_min"})
        data.dbl(n++, g.get(k));
      data.str(11, g.get("nfc_tag_id")).str(12, g.get("stamp_direction")).str(13, g.get("stamp_target"));
      out.msg(2, new Msg().msg(1, new Msg().msg(1, employee(g)).str(2, g.get("fence_company_id")).str(3, g.get("geofence_id"))).msg(2, data));
    }
    for (Map<String, Object> s : list(erm, "stations")) {
      if (!wanted.contains(s.get("company_id") + "/" + s.get("employee_id"))) continue;
      out.msg(3, new Msg().msg(1, new Msg().msg(1, employee(s)).str(2, s.get("terminal_group_id")).str(3, s.get("station_id")))
          .msg(2, new Msg().str(1, s.get("description")).str(2, s.get("type"))));
    }
  }

  private static Msg employee(Map<String, Object> row) {
    return new Msg().str(1, row.get("company_id")).str(2, row.get("employee_id"));
  }

  static synchronized KeyPair checkKeyPair() {
    if (checkKeyPair == null) {
      try {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        checkKeyPair = g.generateKeyPair();
      } catch (NoSuchAlgorithmException e) {
        throw new IllegalStateException(e);
      }
    }
    return checkKeyPair;
  }

  /** The length-delimited values of field number n of a message. */
  private static List<byte[]> fields(byte[] m, int n) {
    List<byte[]> r = new ArrayList<>();
    int[] pos = {0};
    while (pos[0] < m.length) {
      long tag = varint(m, pos);
      int type = (int) (tag & 7);
      if (type == 0) varint(m, pos);
      else if (type == 1 || type == 5) pos[0] += type == 1 ? 8 : 4;
      else if (type == 2) {
        int len = (int) varint(m, pos);
        if (tag >>> 3 == n) r.add(Arrays.copyOfRange(m, pos[0], pos[0] + len));
        pos[0] += len;
      } else throw new HRStubServer.Logical(HRStubServer.ERR_SERVER, "bad protobuf in pTARGETS");
    }
    return r;
  }

  private static long varint(byte[] m, int[] pos) {
    long v = 0;
    for (int shift = 0; ; shift += 7) {
      byte b = m[pos[0]++];
      v |= (long) (b & 0x7F) << shift;
      if (b >= 0) return v;
    }
  }

  private static byte[] first(List<byte[]> values) {
    return values.isEmpty() ? new byte[0] : values.get(0);
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> map(Object v) {
    return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
  }

  /** A message being written; proto3 defaults (empty, zero) are left out. */
  private static final class Msg {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    Msg str(int n, Object v) {
      return v == null || "".equals(v) ? this : bytes(n, String.valueOf(v).getBytes(StandardCharsets.UTF_8));
    }

    Msg bytes(int n, byte[] b) {
      if (b.length > 0) Proto.field(out, n, b);
      return this;
    }

    Msg msg(int n, Msg m) {
      Proto.field(out, n, m.out.toByteArray());
      return this;
    }

    Msg varint(int n, long v) {
      if (v != 0) {
        Proto.varint(out, n << 3);
        Proto.varint(out, v);
      }
      return this;
    }

    Msg dbl(int n, Object v) {
      long bits = Double.doubleToLongBits(v instanceof Number ? ((Number) v).doubleValue() : 0);
      if (bits != 0) {
        Proto.varint(out, n << 3 | 1);
        for (int i = 0; i < 8; i++) out.write((int) (bits >>> (8 * i)));
      }
      return this;
    }
  }
}

// Stand-in for the customer's HR server: answers the HR portal (ERM) web services of the login chain on its own state.
package com.renvalor.stub.hrserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * HTTP server on localhost. Wire format (the app's SPWebService): POST of form-encoded parameters
 * to /<service name>; the reply is 200 with the JSON envelope
 * {"result":"OK"|"KO","error_code","error_description","payload"} ("zip:" + Base64 of its deflated
 * UTF-8 text when longer than ZIP_THRESHOLD), or 500 with {"faultcode","faultstring"} for a server
 * fault, 404 for an unknown service. Under /selesta/ the same services answer REST style: the
 * payload as protobuf google.protobuf.Struct, refused credentials as 401, other errors as 400/500.
 * Every call but the connection test carries pUSERNAME, pPASSWORD and pDOMAIN (environment).
 * Licences: the portal info lists the seed's "company" / "licenses" (seed.json has none, so this
 * stand-in grants none; a test may start it on a seed copy that lists some).
 */
public class HRStubServer {
  static final int FAULT_WRONG_CREDENTIALS = 1001;
  static final int FAULT_SSO_ENABLED = 1002;
  static final int ERR_SERVER = 1005;
  static final int ERR_NO_ENVIRONMENT = 1010;
  static final int ERR_UNKNOWN_ENVIRONMENT = 1011;
  static final int ERR_NO_DEVICE_ID = 1020;
  private static final int ZIP_THRESHOLD = 4096;

  private final HttpServer server;
  private final ExecutorService executor = Executors.newFixedThreadPool(4);
  private final Map<String, Object> seed;
  /** Registered devices by device id. */
  private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();

  /** Usage: java -cp <classes> com.renvalor.stub.hrserver.HRStubServer <port> [seed.json] */
  public static void main(String[] args) throws IOException {
    if (args.length > 1)
      System.setProperty("hrstub.seed", args[1]);
    HRStubServer s = start(Integer.parseInt(args[0]));
    System.out.println("HR stub server on " + s.getBaseUrl());
  }

  /**
   * Starts on the port (0 = a free one) with the seed file of the system property "hrstub.seed",
   * by default stubs/hrserver/seed.json under the working directory.
   */
  public static HRStubServer start(int port) throws IOException {
    File seedFile = new File(System.getProperty("hrstub.seed", "stubs/hrserver/seed.json"));
    return new HRStubServer(port, new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
  }

  @SuppressWarnings("unchecked")
  private HRStubServer(int port, String seedJson) throws IOException {
    seed = (Map<String, Object>) thisMonth(Json.parse(seedJson));
    for (Map<String, Object> d : list(seed, "devices"))
      devices.put((String) d.get("device_id"), new LinkedHashMap<>(d));
    // the employees a user manages ("erm" "systems"), for whom he acts as for his own
    for (Map<String, Object> s : list(map(seed.get("erm")), "systems"))
      for (Map<String, Object> u : list(seed, "users"))
        if (u.get("username").equals(s.get("username")))
          ((List<Object>) u.computeIfAbsent("managed_employees", k -> new ArrayList<>())).add(Map.of("company_id", s.get("company_id"), "employee_id", s.get("emp_id")));
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    LogoServices.register(server, seed);
    server.setExecutor(executor);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  /** The site URL to give the app. */
  public String getBaseUrl() {
    return "http://127.0.0.1:" + getPort() + "/";
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  /** The registered device, or null (for tests). */
  public synchronized Map<String, Object> getDevice(String deviceId) {
    Map<String, Object> d = devices.get(deviceId);
    return d != null ? new LinkedHashMap<>(d) : null;
  }

  /** A copy of the rows of the seed's list section.key as held now (for tests). */
  public synchronized List<Map<String, Object>> getRows(String section, String key) {
    return new ArrayList<>(list(section(seed, section), key));
  }

  /** The stamps the app sent and the server kept (for tests). */
  @SuppressWarnings("unchecked")
  public synchronized List<Map<String, Object>> getReceivedStamps() {
    return new ArrayList<>((List<Map<String, Object>>) seed.getOrDefault("received_stamps", new ArrayList<>()));
  }

  // ---- HTTP

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      boolean selesta = path.startsWith("/selesta/");
      String service = path.substring(selesta ? "/selesta/".length() : 1);
      Map<String, String> p = form(ex.getRequestURI().getRawQuery());
      p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
      Map<String, Object> payload;
      try {
        synchronized (this) {
          payload = serve(service, selesta, p);
        }
      } catch (Fault f) {
        Map<String, Object> fault = new LinkedHashMap<>();
        fault.put("faultcode", String.valueOf(f.code));
        fault.put("faultstring", f.getMessage());
        send(ex, selesta && f.code == FAULT_WRONG_CREDENTIALS ? 401 : 500, "application/json", Json.write(fault));
        return;
      } catch (Logical l) {
        if (selesta) send(ex, 400, "text/plain", l.getMessage());
        else send(ex, 200, "text/plain", envelope(l.code, l.getMessage(), null));
        return;
      } catch (RuntimeException e) {
        if (selesta) send(ex, 500, "text/plain", String.valueOf(e));
        else send(ex, 200, "text/plain", envelope(ERR_SERVER, "server error: " + e, null));
        return;
      }
      if (payload == null) send(ex, 404, "text/plain", "no service " + path);
      else if (selesta) send(ex, 200, "application/x-protobuf", Proto.struct(payload));
      else if (payload.containsKey(ErmProtoServices.RAW)) send(ex, 200, "text/plain", payload.get(ErmProtoServices.RAW));
      else {
        Logical w = (Logical) payload.remove(WARNING);
        send(ex, 200, "text/plain", w == null ? envelope(0, "", payload) : envelope(w.code, w.getMessage(), payload));
      }
    } finally {
      ex.close();
    }
  }

  private static Map<String, String> form(String text) {
    Map<String, String> m = new LinkedHashMap<>();
    if (text == null || text.isEmpty()) return m;
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
          eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return m;
  }

  private static String envelope(int code, String description, Map<String, Object> payload) {
    Map<String, Object> e = new LinkedHashMap<>();
    e.put("result", payload != null ? "OK" : "KO");
    e.put("error_code", String.valueOf(code));
    e.put("error_description", description);
    if (payload != null) e.put("payload", payload);
    String text = Json.write(e);
    if (text.length() <= ZIP_THRESHOLD) return text;
    Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
    deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
    deflater.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
    deflater.end();
    return "zip:" + Base64.getEncoder().encodeToString(out.toByteArray());
  }

  private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
    byte[] bytes = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", type + (body instanceof String ? "; charset=UTF-8" : ""));
    ex.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  // ---- services

  /** The payload of the service, or null for an unknown service. */
  private Map<String, Object> serve(String service, boolean selesta, Map<String, String> p) {
    if (service.matches("(.*/)?(usws_fwbmosendstamps|htws_fsendstamps_mb)")) return StampServices.serve(service, login(p), p, seed);
    if (service.matches("(.*/)?usws_fwbmogetstamps")) return StampsHistoryServices.serve(login(p), p, seed);
    if (service.matches("(.*/)?(usws_fwbmocommunications|usws_fwbmopersonaldocs)")) return DocumentServices.serve(service, login(p), p, seed);
    if (service.matches("(.*/)?(usws_fwbmonotifications|gtws_fgetrequeststmw|gtws_fgetreasonstmw|hcws_fgetconfig)")) return StartupServices.serve(service, login(p), p, seed);
    if (service.matches("(.*/)?(huws_fgetstartupdata|hiws_fgettables|hrws_fgetrequests|huws_fsendrequest|usws_fwbmo(getcoursesessions|sendcoursestamps|advancecoursepart))")) return MiscServices.serve(service, login(p), p, seed);
    if (service.matches("(.*/)?usws_fwbmo(getconfig|getcheckanswers|sendcheckanswer|getsystems|getcities|communicationdoc|personaldoc)")) return ErmUserServices.serve(service, login(p), p, seed);
    if (service.matches("(.*/)?(usws_fwbmogetcheckconfig|usws_fwbmogetpositions)")) return ErmProtoServices.serve(service, p, this::login, seed);
    if (service.matches("(.*/)?(gtws_fgetentities|gtws_fgetreasonstsh)")) return GtlServices.serve(service, login(p), p, seed);
    if (service.matches("(.*/)?gtws_fgetconfig")) return GtlServices.config(login(p), seed);
    if (service.matches("(.*/)?htws_fsend(timesheet|tsrequest|teamwork|tmwrequest|teamworkdetails|teamworkqty)_mb")) return TimesheetServices.serve(service, login(p), p, seed);
    if (service.matches("(.*/)?gtws_fgetrequeststsh")) return TimesheetServices.serve(service, login(p), p, seed);
    if (service.matches("(.*/)?gtws_fgetbalancestmw")) return StartupServices.serve(service, login(p), p, seed);
    if (service.matches("(.*/)?(htws_fgetstartupdata|htws_fgetdistances)")) return HtrServices.serve(service, login(p), p, seed);
    if (service.matches("(.*/)?(hcws_fgetdata|hcws_fsendrequest)")) return HcfServices.serve(service, login(p), p, seed);
    if (service.matches("(.*/)?usws_fwbmodmsdoc")) return DmsServices.serve(login(p), p, seed);
    if (service.matches("(.*/)?htws_fsenddocmanager")) return HtrDocumentServices.serve(login(p), p, seed);
    Map<String, Object> r = new LinkedHashMap<>();
    switch (selesta ? "selesta_" + service : service) {
      case "usws_fwbmoconntest": {
        Map<String, Object> env = environment(p.get("pENVIRONMENT"));
        r.put("environment", env.get("code"));
        r.put("description", env.get("description"));
        return r;
      }
      case "usws_fwbmologin": {
        Map<String, Object> user = login(p);
        r.put("user_id", user.get("user_id"));
        r.put("username", user.get("username"));
        r.put("must_change_password", user.get("must_change_password"));
        return r;
      }
      case "usws_fwbmoregisterdevice":
      case "selesta_registerdevice":
        return registerDevice(login(p), p);
      case "usws_fwbmoportalinfo":
      case "selesta_portalinfo":
        login(p);
        return portalInfo();
      case "usws_fwbmouserinfo":
      case "selesta_userinfo":
        return userInfo(login(p));
      default:
        return LoginChainServices.serve(service, p, this::login, seed, devices);
    }
  }

  private Map<String, Object> environment(String code) {
    if (code == null || code.trim().isEmpty())
      throw new Logical(ERR_NO_ENVIRONMENT, "no environment given");
    for (Map<String, Object> env : list(seed, "environments"))
      if (code.trim().equalsIgnoreCase((String) env.get("code")))
        return env;
    throw new Logical(ERR_UNKNOWN_ENVIRONMENT, "unknown environment " + code);
  }

  /** The user of pUSERNAME / pPASSWORD in environment pDOMAIN. */
  private Map<String, Object> login(Map<String, String> p) {
    Map<String, Object> env = environment(p.get("pDOMAIN"));
    if (Boolean.TRUE.equals(env.get("sso")))
      throw new Fault(FAULT_SSO_ENABLED, "single sign-on is enabled: password login is not allowed");
    String username = p.getOrDefault("pUSERNAME", "");
    for (Map<String, Object> user : list(seed, "users"))
      if (username.equalsIgnoreCase((String) user.get("username")) && env.get("code").equals(user.get("environment"))
          && p.getOrDefault("pPASSWORD", "").equals(user.get("password")))
        return user;
    throw new Fault(FAULT_WRONG_CREDENTIALS, "wrong username or password");
  }

  private Map<String, Object> registerDevice(Map<String, Object> user, Map<String, String> p) {
    String deviceId = p.getOrDefault("pDEVICEID", "");
    if (deviceId.isEmpty())
      throw new Logical(ERR_NO_DEVICE_ID, "no device id given");
    Map<String, Object> d = devices.computeIfAbsent(deviceId, k -> new LinkedHashMap<>());
    d.put("device_id", deviceId);
    d.put("username", user.get("username"));
    d.put("app_id", p.getOrDefault("pGUID", ""));
    d.put("terminal_group_id", p.getOrDefault("pTERMINALGROUPID", ""));
    d.put("registered_at", System.currentTimeMillis());
    d.putIfAbsent("locked", false);
    Map<String, Object> r = new LinkedHashMap<>();
    r.put("device_locked", d.get("locked"));
    r.put("terminal_group_id", d.get("terminal_group_id"));
    return r;
  }

  @SuppressWarnings("unchecked")
  private Map<String, Object> portalInfo() {
    Map<String, Object> company = (Map<String, Object>) seed.get("company");
    Map<String, Object> r = new LinkedHashMap<>();
    r.put("customer_id", company.get("customer_id"));
    r.put("customer_name", company.get("name"));
    r.put("license_id", "");
    r.put("licenses", company.getOrDefault("licenses", new ArrayList<>()));
    r.put("courses_stamp_sequence_policy", company.get("courses_stamp_sequence_policy"));
    r.put("webapps", seed.get("webapps"));
    r.put("custom_values", company.getOrDefault("custom_values", new LinkedHashMap<>()));
    return r;
  }

  private Map<String, Object> userInfo(Map<String, Object> user) {
    Map<String, Object> r = new LinkedHashMap<>();
    for (String k : new String[] {"user_id", "username", "email", "must_change_password", "user_img_dms_id", "subject", "modules"})
      r.put(k, user.get(k));
    r.put("logo_url", ((Map<?, ?>) seed.get("company")).get("logo_url"));
    List<Object> employees = new ArrayList<>();
    for (Map<String, Object> ref : list(user, "employees"))
      for (Map<String, Object> e : list(seed, "employees"))
        if (e.get("company_id").equals(ref.get("company_id")) && e.get("employee_id").equals(ref.get("employee_id")))
          employees.add(e);
    r.put("employees", employees);
    r.put("licenses", new ArrayList<>());
    return r;
  }

  // ---- helpers of the services

  /**
   * The seed's dates of the current month: "YYYY-MM-dd" (text) and "YYYYMMdd" (number yyyymmdd)
   * take the year and month of today, a day past the month's end giving its last day; with a weekday
   * after it ("YYYY-MM-07 SUN"), that weekday on or before the day.
   */
  @SuppressWarnings("unchecked")
  private static Object thisMonth(Object v) {
    if (v instanceof Map) ((Map<String, Object>) v).replaceAll((k, x) -> thisMonth(x));
    if (v instanceof List) ((List<Object>) v).replaceAll(HRStubServer::thisMonth);
    if (!(v instanceof String) || !((String) v).matches("YYYY-?MM-?\\d\\d( [A-Z]{3})?")) return v;
    String s = ((String) v).split(" ")[0], weekday = ((String) v).substring(s.length()).trim();
    YearMonth month = YearMonth.now();
    LocalDate day = month.atDay(Math.min(Integer.parseInt(s.substring(s.length() - 2)), month.lengthOfMonth()));
    for (java.time.DayOfWeek d : java.time.DayOfWeek.values())
      if (!weekday.isEmpty() && d.name().startsWith(weekday)) day = day.with(java.time.temporal.TemporalAdjusters.previousOrSame(d));
    return s.contains("-") ? (Object) day.toString() : (Object) Long.valueOf(day.format(DateTimeFormatter.BASIC_ISO_DATE));
  }

  @SuppressWarnings("unchecked")
  static List<Map<String, Object>> list(Map<String, Object> m, String key) {
    Object v = m.get(key);
    return v != null ? (List<Map<String, Object>>) v : new ArrayList<>();
  }

  @SuppressWarnings("unchecked")
  static Map<String, Object> map(Object v) {
    return v != null ? (Map<String, Object>) v : new LinkedHashMap<>();
  }

  /** The map under key, added when missing. */
  @SuppressWarnings("unchecked")
  static Map<String, Object> section(Map<String, Object> m, String key) {
    return (Map<String, Object>) m.computeIfAbsent(key, k -> new LinkedHashMap<>());
  }

  static long num(Object v) {
    return v instanceof Number ? ((Number) v).longValue() : 0;
  }

  /** ISO dates (yyyy-mm-dd) compare as text. */
  static boolean inRange(String date, Map<String, String> p) {
    return date != null && date.compareTo(p.getOrDefault("pDATEFROM", "")) >= 0
        && date.compareTo(p.getOrDefault("pDATETO", "9999-12-31")) <= 0;
  }

  /** The user's employees and those he manages. */
  static List<Map<String, Object>> team(Map<String, Object> user) {
    List<Map<String, Object>> team = new ArrayList<>(list(user, "employees"));
    team.addAll(list(user, "managed_employees"));
    return team;
  }

  /** Whether companyId / empId is one of the user's employees or of those he manages. */
  static boolean ownEmployee(Map<String, Object> user, Object companyId, Object empId) {
    for (Map<String, Object> e : team(user))
      if (e.get("company_id").equals(companyId) && e.get("employee_id").equals(empId)) return true;
    return false;
  }

  /** The text of a parameter sent as is or as "zip:" + Base64 of its deflated UTF-8 bytes. */
  static String text(String param) {
    if (!param.startsWith("zip:")) return param;
    Inflater inflater = new Inflater();
    inflater.setInput(Base64.getDecoder().decode(param.substring(4)));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    try {
      while (!inflater.finished()) {
        int n = inflater.inflate(buf);
        if (n == 0 && inflater.needsInput()) throw new IllegalArgumentException("truncated zip payload");
        out.write(buf, 0, n);
      }
    } catch (DataFormatException e) {
      throw new IllegalArgumentException(e);
    } finally {
      inflater.end();
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  /** A server fault (HTTP 500 with faultcode / faultstring). */
  static class Fault extends RuntimeException {
    final int code;

    Fault(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  /** A logical error: a KO reply with the error code. */
  /** Payload key of a Logical a successful reply carries as its error code and description. */
  static final String WARNING = "\u0000warning";

  static class Logical extends RuntimeException {
    final int code;

    Logical(int code, String message) {
      super(message);
      this.code = code;
    }
  }
}

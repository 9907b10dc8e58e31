// Stand-in for the customer's HR server: ERM configuration, health-check answers, stamping systems and document files of the user.
package com.renvalor.stub.hrserver;

import static com.renvalor.stub.hrserver.HRStubServer.list;
import static com.renvalor.stub.hrserver.HRStubServer.section;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Answers from the seed's "erm" section and keeps what is sent there:
 * usws_fwbmogetconfig {"user_config", "employee_configs", "stamp_causes"} (seed "user_configs" by
 * username, "employee_configs" of the user's employees, all "stamp_causes"); usws_fwbmogetcities
 * {"cities"}: the seed's top-level "cities" of the country pCOUNTRYID, all of them when it is empty;
 * usws_fwbmogetcheckanswers {"answers"} of pDATEFROM..pDATETO (seed "check_answers" by username);
 * usws_fwbmosendcheckanswer stores the answer pPAYLOAD (Base64 of the JSON {ref_date, form_id, status}
 * encrypted with the check key, RSA PKCS#1) and returns it; usws_fwbmogetsystems {"employees"}: seed
 * "systems" rows of the user overlapping the range, with the employee's badge, subject (sbj_company_id
 * = his company, subject_id) and name; usws_fwbmocommunicationdoc / usws_fwbmopersonaldoc (pITEMID)
 * {"ext", "data"}: a one-page PDF with the document's title and text; a personal document with
 * pPINREQUIRED=1 needs the user's "documents_pin" as pPIN.
 */
final class ErmUserServices {
  static final int ERR_NOT_FOUND = 1030;
  static final int ERR_WRONG_PIN = 1031;
  static final int ERR_BAD_ANSWER = 1032;

  private ErmUserServices() {
  }

  static Map<String, Object> serve(String service, Map<String, Object> user, Map<String, String> p, Map<String, Object> seed) {
    Map<String, Object> erm = section(seed, "erm");
    Map<String, Object> r = new LinkedHashMap<>();
    String username = (String) user.get("username");
    switch (service.substring(service.lastIndexOf('/') + 1)) {
      case "usws_fwbmogetconfig": {
        Map<String, Object> cfg = new LinkedHashMap<>();
        for (Map<String, Object> c : list(erm, "user_configs"))
          if (username.equals(c.get("username"))) cfg.putAll(c);
        cfg.remove("username");
        r.put("user_config", cfg);
        List<Object> emps = new ArrayList<>();
        for (Map<String, Object> c : list(erm, "employee_configs"))
          for (Map<String, Object> e : list(user, "employees"))
            if (c.get("company_id").equals(e.get("company_id")) && c.get("emp_id").equals(e.get("employee_id"))) emps.add(c);
        r.put("employee_configs", emps);
        r.put("stamp_causes", list(erm, "stamp_causes"));
        return r;
      }
      case "usws_fwbmogetcheckanswers": {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> a : list(erm, "check_answers"))
          if (username.equals(a.get("username")) && inRange(p, (String) a.get("ref_date"), (String) a.get("ref_date"))) rows.add(strip(a));
        r.put("answers", rows);
        return r;
      }
      case "usws_fwbmosendcheckanswer": {
        String json;
        try {
          Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
          c.init(Cipher.DECRYPT_MODE, ErmProtoServices.checkKeyPair().getPrivate());
          json = new String(c.doFinal(Base64.getMimeDecoder().decode(p.getOrDefault("pPAYLOAD", ""))), StandardCharsets.UTF_8);
        } catch (Exception e) {
          throw new HRStubServer.Logical(ERR_BAD_ANSWER, "the answer cannot be read: " + e);
        }
        String refDate = field(json, "ref_date");
        int status = Integer.parseInt(field(json, "status"));
        if (status < -1 || status > 3) throw new HRStubServer.Logical(ERR_BAD_ANSWER, "bad status " + status);
        List<Map<String, Object>> answers = list(erm, "check_answers");
        answers.removeIf(a -> username.equals(a.get("username")) && refDate.equals(a.get("ref_date")));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("username", username);
        a.put("ref_date", refDate);
        a.put("form_id", field(json, "form_id"));
        a.put("status", status);
        a.put("send_datetime", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        answers.add(a);
        erm.put("check_answers", answers);
        return strip(a);
      }
      case "usws_fwbmogetsystems": {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> s : list(erm, "systems"))
          if (username.equals(s.get("username")) && inRange(p, (String) s.get("start_date"), (String) s.get("end_date"))) {
            Map<String, Object> row = strip(s);
            for (Map<String, Object> e : list(seed, "employees"))
              if (e.get("company_id").equals(s.get("company_id")) && e.get("employee_id").equals(s.get("emp_id"))) {
                row.put("badge", e.get("badge"));
                row.put("sbj_company_id", e.get("company_id"));
                for (String k : new String[] {"subject_id", "name", "surname"}) row.put(k, e.get(k));
              }
            rows.add(row);
          }
        r.put("employees", rows);
        return r;
      }
      case "usws_fwbmogetcities": {
        List<Object> rows = new ArrayList<>();
        String country = p.getOrDefault("pCOUNTRYID", "");
        for (Map<String, Object> c : list(seed, "cities"))
          if (country.isEmpty() || country.equals(c.get("country_id"))) rows.add(c);
        r.put("cities", rows);
        return r;
      }
      default: {
        boolean personal = service.endsWith("usws_fwbmopersonaldoc");
        Map<String, Object> doc = null;
        for (Map<String, Object> d : list(seed, personal ? "personal_documents" : "communications"))
          if (username.equals(d.get("username")) && String.valueOf(d.get("id")).equals(p.get("pITEMID"))) doc = d;
        if (doc == null) throw new HRStubServer.Logical(ERR_NOT_FOUND, "no document " + p.get("pITEMID"));
        Object pin = user.get("documents_pin");
        if (personal && "1".equals(p.get("pPINREQUIRED")) && pin != null && !String.valueOf(pin).equals(p.get("pPIN")))
          throw new HRStubServer.Logical(ERR_WRONG_PIN, "wrong PIN");
        r.put("ext", "pdf");
        r.put("data", Base64.getEncoder().encodeToString(pdf(doc.get("title") + " - " + doc.get("date"))));
        return r;
      }
    }
  }

  /** Whether the period from..to overlaps pDATEFROM..pDATETO (an open side when missing). */
  private static boolean inRange(Map<String, String> p, String from, String to) {
    String f = p.get("pDATEFROM"), t = p.get("pDATETO");
    return (t == null || LocalDate.parse(from).compareTo(LocalDate.parse(t)) <= 0)
        && (f == null || LocalDate.parse(to).compareTo(LocalDate.parse(f)) >= 0);
  }

  private static String field(String json, String name) {
    Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
    if (!m.find()) throw new HRStubServer.Logical(ERR_BAD_ANSWER, "no " + name + " in the answer");
    return m.group(1).trim();
  }

  /** A one-page PDF showing the line of text. */
  private static byte[] pdf(String text) {
    String content = "BT /F1 14 Tf 50 760 Td (" + text.replaceAll("[()\\\\]", " ") + ") Tj ET";
    String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
    StringBuilder b = new StringBuilder("%PDF-1.4\n");
    StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
    for (int i = 0; i < objs.length; i++) {
      xref.append(String.format("%010d 00000 n \n", b.length()));
      b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
    }
    int start = b.length();
    b.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
    return b.toString().getBytes(StandardCharsets.ISO_8859_1);
  }

  private static Map<String, Object> strip(Map<String, Object> row) {
    Map<String, Object> r = new LinkedHashMap<>(row);
    r.remove("username");
    return r;
  }
}

/*
 * Holds the user info reply once setJson or setProtobuf fills it; the protobuf path converts the
 * Struct to JSON and reuses setJson. login_username is set apart, from the credentials.
 */
package com.renvalor.hrremotedatalib;

import com.google.protobuf.Struct;
import com.renvalor.commoninterfaces.authentication.IUserCredentials;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User info download payload: {"user_id", "username", "must_change_password", "user_img_dms_id",
 * "logo_url", "subject": {"company_id", "subject_id", "name", "surname", "photo_dms_id"},
 * "employees": [{"company_id", "employee_id"}], "modules": [module codes the user may use]}, plus
 * the name the user logged in with.
 */
public class HRdtoGetUserInfo {

  public static class Subject {
    public String company_id = "";
    public String subject_id = "";
    public String name = "";
    public String surname = "";
    public int photo_dms_id;
  }

  public static class Employee {
    public String company_id = "";
    public String employee_id = "";
  }

  public String login_username = "";
  public int user_id;
  public String username = "";
  public boolean must_change_password;
  public int user_img_dms_id;
  public String logo_url = "";
  public Subject subject = new Subject();
  public List<Employee> employees = new ArrayList<>();
  public List<String> modules = new ArrayList<>();

  public void setCredentials(IUserCredentials credentials) {
    login_username = credentials != null ? credentials.getUsername() : "";
  }

  public void setJson(JSONObject json) throws JSONException {
    // user_id is the only required key: setJson throws JSONException when it is missing.
    user_id = json.getInt("user_id");
    // An absent username keeps the current value, while an absent must_change_password,
    // user_img_dms_id or logo_url resets it to false, 0 or "".
    username = json.optString("username", username);
    must_change_password = json.optBoolean("must_change_password", false);
    user_img_dms_id = json.optInt("user_img_dms_id", 0);
    logo_url = json.optString("logo_url", "");
    JSONObject sbj = json.optJSONObject("subject");
    // Without a subject object the previous subject values stay.
    if (sbj != null) {
      subject.company_id = sbj.optString("company_id", "");
      subject.subject_id = sbj.optString("subject_id", "");
      subject.name = sbj.optString("name", "");
      subject.surname = sbj.optString("surname", "");
      subject.photo_dms_id = sbj.optInt("photo_dms_id", 0);
    }
    JSONArray emps = json.optJSONArray("employees");
    // Employees and modules are appended, not replaced: calling setJson twice on one instance
    // lists each employee and module twice.
    for (int i = 0; emps != null && i < emps.length(); i++) {
      Employee emp = new Employee();
      emp.company_id = emps.getJSONObject(i).optString("company_id", "");
      emp.employee_id = emps.getJSONObject(i).optString("employee_id", "");
      employees.add(emp);
    }
    JSONArray mods = json.optJSONArray("modules");
    for (int i = 0; mods != null && i < mods.length(); i++)
      modules.add(mods.getString(i));
  }

  /** The SELESTA reply: the same values in a protobuf Struct. */
  public void setProtobuf(Struct struct) {
    try {
      setJson(SELESTAwsBase.toJson(struct));
    } catch (JSONException e) {
      // A conversion failure becomes an unchecked IllegalArgumentException.
      throw new IllegalArgumentException(e);
    }
  }
}

package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRSubject;

/**
 * Stores the subject that a web application's user profile names ("sbj_company_id",
 * "subject_id", optional "surname" and "name"), so the user's subject is known locally.
 */
public class HRWebAppUserInfoParser {

  /**
   * With linkUser the subject is linked to the profile's "user_id". A profile without a subject
   * changes nothing. webApp and moduleCode (the profile's source) do not change what is stored.
   */
  public void updateTablesFromWebServiceValues(JSONObjectExt profile, HRWebApplication webApp, boolean linkUser,
      String moduleCode, errorInfo err) {
    String companyId = profile.optString("sbj_company_id").trim(), subjectId = profile.optString("subject_id").trim();
    if (companyId.isEmpty() || subjectId.isEmpty()) return;
    HRSubject subject = new HRSubject();
    subject.emptyValues();
    subject.setCompanyId(companyId);
    subject.setSubjectId(subjectId);
    boolean found = subject.getByPrimaryKey(err);
    if (!err.isAllOk()) return;
    if (!found || profile.has("surname")) subject.setSurname(profile.optString("surname", subject.getSurname()));
    if (!found || profile.has("name")) subject.setName(profile.optString("name", subject.getName()));
    if (linkUser) subject.setUserId(profile.optInt("user_id", subject.getUserId()));
    subject.doReplace(err);
  }
}

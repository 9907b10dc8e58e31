package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrremotedatalib.HRdtoGetUserInfo;

/**
 * Stores the logged user's info: the local user row (under the name used to log in), its subject
 * and the company logo URL.
 */
public class HRboGetUserInfo {
  private final HRdtoGetUserInfo dto;

  public HRboGetUserInfo(HRdtoGetUserInfo dto) {
    this.dto = dto;
  }

  public void ProcessData(DbSyncContext syncContext, errorInfo error) {
    HRUser user = new HRUser();
    user.setUserId(dto.user_id);
    user.setUserName(StringUtilities.isEmpty(dto.login_username) ? dto.username : dto.login_username);
    user.setImgDmsId(dto.user_img_dms_id);
    syncContext.setSyncStamp(user);
    if (!user.doReplace(error))
      return;

    if (!StringUtilities.isEmpty(dto.subject.subject_id)) {
      HRSubject subject = new HRSubject();
      subject.setCompanyId(dto.subject.company_id);
      subject.setSubjectId(dto.subject.subject_id);
      subject.setName(dto.subject.name);
      subject.setSurname(dto.subject.surname);
      subject.setUserId(dto.user_id);
      subject.setPhotoDmsId(dto.subject.photo_dms_id);
      syncContext.setSyncStamp(subject);
      if (!subject.doReplace(error))
        return;
    }
    HRPrefsContext.get().SaveFromUserInfo(dto.logo_url);
  }

  public boolean getUserMustChangePassword() {
    return dto.must_change_password;
  }
}

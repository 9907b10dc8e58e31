package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrremotedatalib.HRdtoGetUserInfo;

/**
 * Stores the logged user's info: the local user row (under the name used to log in), its subject
 * with the subject's employees, the company logo URL, and which modules of the current app the
 * server lets the user use.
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
      // rows of employees the answer no longer lists are purged at the end of the run
      syncContext.getSyncManager().addSyncTable(HREmployee.getTableNameSTATIC());
      for (HRdtoGetUserInfo.Employee e : dto.employees) {
        HREmployee emp = new SubjectEmployee(e, dto.subject);
        syncContext.setSyncStamp(emp);
        if (!emp.doReplace(error))
          return;
      }
    }
    HRPrefsContext.get().SaveFromUserInfo(dto.logo_url);
    // the stored flag is read first, so that a module the server no longer lists is stored as off
    for (IModule module : AppConfiguration.getModel().getCurrentApp().getAppModules()) {
      module.loadUserStatus();
      module.setIsEnabledForCurrentUser(dto.modules.contains(module.getModuleCode()));
    }
  }

  /** An employment of the user's subject; the answer gives no validity, so it is open at both ends. */
  private static class SubjectEmployee extends HREmployee {
    SubjectEmployee(HRdtoGetUserInfo.Employee e, HRdtoGetUserInfo.Subject s) {
      company_id = e.company_id;
      emp_id = e.employee_id;
      sbj_company_id = s.company_id;
      subject_id = s.subject_id;
      start_date = new HRDate(1900, 1, 1);
      end_date = new HRDate(9999, 12, 31);
    }
  }

  public boolean getUserMustChangePassword() {
    return dto.must_change_password;
  }
}

package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.List;

/**
 * Session state: the logged user, read from the local db by the site username, and its subject.
 * Both are read again when the site username changes.
 */
public class HRAppBasket {

  public enum AuthStatus {
    /** Nobody is logged in. */
    NotLogged,
    /** Logged in, and the user is in the local db. */
    Logged,
    /** Logged in, but the user is not (yet) in the local db. */
    LoggedUserUnknown
  }

  private static HRAppBasket instance;

  public static HRAppBasket get() {
    if (instance == null)
      instance = new HRAppBasket();

    return instance;
  }

  private String loggedUserName;
  private HRUser loggedUser;
  private HRSubject loggedSubject;

  /**
   * The user found for the site username, or null. A user that is not found is looked up again on
   * the next call.
   */
  private HRUser findLoggedUser() {
    String username = ZPrefsContext.get().getSiteUsername();
    if (loggedUser == null || !username.equals(loggedUserName)) {
      HRUser user = new HRUser();
      errorInfo err = new errorInfo();
      if (!user.fillByUsername(username, err) || !err.isAllOk())
        return null;

      HRSubject subject = new HRSubject();
      // a subject not stored yet is looked up again on the next call, as getLoggedSubject says
      loggedUserName = subject.fillByUserId(user.getUserId(), new errorInfo()) ? username : null;
      loggedUser = user;
      loggedSubject = subject;
    }
    return loggedUser;
  }

  /**
   * Never null: an empty user (id 0) while the logged user is not in the local db.
   */
  public HRUser getLoggedUser() {
    HRUser user = findLoggedUser();
    return user != null ? user : new HRUser();
  }

  /**
   * Never null: an empty subject while the logged user or its subject is not in the local db.
   */
  public HRSubject getLoggedSubject() {
    return findLoggedUser() != null ? loggedSubject : new HRSubject();
  }

  /**
   * The employees of the logged subject, read from the local db on every call; empty without a
   * logged subject or on a db error.
   */
  public List<HREmployee> getEmployees() {
    return HREmployee.listBySubject(getLoggedSubject().getSbjIdent(), null, new errorInfo());
  }

  public AuthStatus getAuthStatus() {
    if (!ZPrefsContext.get().isLogged())
      return AuthStatus.NotLogged;

    return findLoggedUser() != null ? AuthStatus.Logged : AuthStatus.LoggedUserUnknown;
  }

  /**
   * The format gets the subject's name and surname (%1$s, %2$s); without a subject name the site
   * username is given instead.
   */
  public String getUserCaption(String format) {
    HRSubject subject = getLoggedSubject();
    if (StringUtilities.isEmpty(subject.getName()) && StringUtilities.isEmpty(subject.getSurname()))
      return ZPrefsContext.get().getSiteUsername();

    return String.format(format, StringUtilities.emptyOrTrim(subject.getName()), StringUtilities.emptyOrTrim(subject.getSurname())).trim();
  }
}

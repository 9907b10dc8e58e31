/*
 * Mutable username, password and domain holder whose setters turn null into an empty string, so
 * the getters never return null.
 */
package com.renvalor.commonobjects.authentication;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;

public class UserCredentials implements IUserCredentials {
  /**
   * Fields start empty, so the no-argument constructor also gives non-null values.
   */
  private String username = "";
  private String password = "";
  private String domain = "";

  public UserCredentials() {
  }

  /**
   * Goes through the setters, so null arguments here also become empty strings.
   */
  public UserCredentials(String username, String password, String domain) {
    setUsername(username);
    setPassword(password);
    setDomain(domain);
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username != null ? username : "";
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password != null ? password : "";
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain != null ? domain : "";
  }
}

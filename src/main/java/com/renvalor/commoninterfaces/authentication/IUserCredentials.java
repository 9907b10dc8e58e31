package com.renvalor.commoninterfaces.authentication;

/**
 * Username, password and domain (the site environment) of a login.
 */
public interface IUserCredentials {
  String getUsername();

  void setUsername(String username);

  String getPassword();

  void setPassword(String password);

  String getDomain();

  void setDomain(String domain);
}

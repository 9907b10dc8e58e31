package com.renvalor.hrinterfaces.appmodel;

import com.renvalor.commoninterfaces.version.IVersion;

/**
 * A web application of the HR server (see HRWebApplication); enabled when the server has it installed.
 */
public interface IWebApp extends IModelEntity {

  String getAppCode();

  IVersion getCurrentServerVersion();

  String getRelativePath();

  /**
   * Sets what the server says of the web app: the JSON of HRdtoGetPortalInfo.WebAppItem.
   */
  void setWebAppInfo(String json);

  boolean isInstalledOnServer();
}

package com.renvalor.hruilib.apps.utils;

import com.renvalor.hrinterfaces.IHRPersonInfo;

/**
 * In-memory hand-over between the multi-employee stamping screens: the person whose stamps the
 * "last employee" review shows.
 */
public class MultiUserStampsTemporaryInfo {
  private static MultiUserStampsTemporaryInfo instance;
  private IHRPersonInfo latestStampReviewPersonInfo;

  public static synchronized MultiUserStampsTemporaryInfo get() {
    if (instance == null)
      instance = new MultiUserStampsTemporaryInfo();
    return instance;
  }

  public IHRPersonInfo getLatestStampReviewPersonInfo() { return latestStampReviewPersonInfo; }

  public void setLatestStampReviewPersonInfo(IHRPersonInfo personInfo) { latestStampReviewPersonInfo = personInfo; }
}

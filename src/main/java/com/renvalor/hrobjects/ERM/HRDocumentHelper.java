package com.renvalor.hrobjects.ERM;

import com.renvalor.hrinterfaces.ERM.IHRDocument;

/** Kind of a user document, the codes the document screens switch on. */
public final class HRDocumentHelper {
  public static final int TYPE_NOTIFICATION = 1;
  public static final int TYPE_COMPANY_COMMUNICATION = 2;
  public static final int TYPE_PERSONAL_DOCUMENT = 3;

  private HRDocumentHelper() { }

  /** 1 notification, 2 company communication, 3 personal document, 0 any other. */
  public static int getDocumentType(IHRDocument document) {
    if (document instanceof HRUserCompanyCommunication) return TYPE_COMPANY_COMMUNICATION;
    if (document instanceof HRUserPersonalDocument) return TYPE_PERSONAL_DOCUMENT;
    if (document instanceof HRUserNotification) return TYPE_NOTIFICATION;
    return 0;
  }
}

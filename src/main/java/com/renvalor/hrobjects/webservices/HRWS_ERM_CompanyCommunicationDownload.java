package com.renvalor.hrobjects.webservices;

/**
 * usws_fwbmocommunicationdoc: the document of a company communication kept on the portal DMS,
 * {"ext", "data" (Base64)}.
 */
public class HRWS_ERM_CompanyCommunicationDownload extends HRWS_DMS_DocumentDownload {

  public HRWS_ERM_CompanyCommunicationDownload() {
    super("usws_fwbmocommunicationdoc", "pITEMID");
  }
}

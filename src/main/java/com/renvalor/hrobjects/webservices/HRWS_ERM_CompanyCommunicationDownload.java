package com.renvalor.hrobjects.webservices;

import android.util.Base64;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * usws_fwbmocommunicationdoc: the document of a company communication kept on the portal DMS,
 * {"ext", "data" (Base64)}.
 */
public class HRWS_ERM_CompanyCommunicationDownload extends HRWebServiceMobileQueueAble {
  private byte[] docBytes;
  private String docExt;

  public HRWS_ERM_CompanyCommunicationDownload() {
    super(HRWebApplication.ERM, "usws_fwbmocommunicationdoc");
  }

  public void PrepareCall(int itemId, errorInfo err) {
    p_int_1 = itemId;
    PrepareCall(err);
  }

  @Override
  protected void PushCallParameters() throws Exception {
    super.PushCallParameters();
    PushParameter("pITEMID", p_int_1);
  }

  @Override
  protected void ProcessData(errorInfo err) throws Exception {
    docExt = getResponse().getString("ext");
    docBytes = Base64.decode(getResponse().getString("data"), Base64.DEFAULT);
  }

  public byte[] getDocBytes() { return docBytes; }

  public String getDocExt() { return docExt; }
}

package com.renvalor.hrobjects.webservices;

import android.util.Base64;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * usws_fwbmodmsdoc: the payload of a DMS document of the user (pDMSID), {"dms_id", "ext", "data" (Base64)}.
 */
public class HRWS_DMS_DocumentDownload extends HRWebServiceMobileQueueAble {
  private byte[] docBytes;
  private String docExt;
  private final String idParam;

  public HRWS_DMS_DocumentDownload() {
    this("usws_fwbmodmsdoc", "pDMSID");
  }

  /** Another ERM service with the same answer, that takes the document id as idParam. */
  protected HRWS_DMS_DocumentDownload(String wsName, String idParam) {
    super(HRWebApplication.ERM, wsName);
    this.idParam = idParam;
  }

  public void PrepareCall(int id, errorInfo err) {
    p_int_1 = id;
    PrepareCall(err);
  }

  @Override
  protected void PushCallParameters() throws Exception {
    super.PushCallParameters();
    PushParameter(idParam, p_int_1);
  }

  @Override
  protected void ProcessData(errorInfo err) throws Exception {
    docExt = getResponse().getString("ext");
    docBytes = Base64.decode(getResponse().getString("data"), Base64.DEFAULT);
  }

  public byte[] getDocBytes() { return docBytes; }

  public String getDocExt() { return docExt; }
}

package com.renvalor.hrobjects.webservices;

import android.util.Base64;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * usws_fwbmopersonaldoc: the file of a personal document, {"ext", "data" (Base64)}, written to the
 * local path with the reply's extension. With the PIN required the server checks it (pPIN).
 */
public class HRWS_ERM_HandleUserDocuments_PersonalDocument_Download extends HRWebServiceMobileQueueAble {
  private String filePath;
  private String pin;

  public HRWS_ERM_HandleUserDocuments_PersonalDocument_Download() {
    super(HRWebApplication.ERM, "usws_fwbmopersonaldoc");
  }

  public void PrepareCall(int itemId, boolean pinRequired, String pin, String filePath, errorInfo err) {
    p_int_1 = itemId;
    p_int_2 = pinRequired ? 1 : 0;
    this.pin = pin;
    this.filePath = filePath;
    PrepareCall(err);
  }

  @Override
  protected void PushCallParameters() throws Exception {
    super.PushCallParameters();
    PushParameter("pITEMID", p_int_1);
    PushParameter("pPINREQUIRED", p_int_2);
    PushParameter("pPIN", pin != null ? pin : "");
  }

  /** Writes the file at the local path with the extension of the reply, in place of the path's own. */
  @Override
  protected void ProcessData(errorInfo err) throws Exception {
    File path = new File(filePath);
    String ext = getResponse().optString("ext", "").replace(".", "");
    File f = ext.isEmpty() ? path : new File(path.getParentFile(), path.getName().contains(".") ? path.getName().replaceFirst("[^.]*$", ext) : path.getName() + "." + ext);
    File tmp = new File(f + ".part");
    if (f.getParentFile() != null) f.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(tmp)) {
      out.write(Base64.decode(getResponse().getString("data"), Base64.DEFAULT));
    }
    if (!tmp.renameTo(f)) throw new java.io.IOException("cannot write " + f);
    if (!f.equals(path)) path.delete();
  }
}

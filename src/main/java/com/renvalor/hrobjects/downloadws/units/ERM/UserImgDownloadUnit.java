/*
 * Downloads the logged user's picture in do_work, outside the job flow. When the user has a
 * positive image DMS id, it calls the picture service and decodes the Base64 "content" of the JSON
 * payload into a file in the DMS files folder. It then records that file against the user in
 * dms_documents. Each step runs only if the previous one left no error.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;
import android.util.Base64;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.webservices.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRWebServiceClient;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Downloads the logged user's picture (the DMS document of HRUser.getImgDmsId) from the HR portal
 * into the DMS files folder and records it in dms_documents as downloaded.
 */
public class UserImgDownloadUnit extends HRBaseDownloadUnit {

  @Override
  public void do_work(Context context, errorInfo error) {
    HRUser user = HRAppBasket.get().getLoggedUser();
    // Zero or a negative id means there is no picture, so nothing is called or written.
    if (user.getImgDmsId() <= 0)
      return;
    HRWebServiceClient ws = new HRWebServiceClient("usws_fwbmouserimg", null, HRPrefsContext.get().getAppId()) {
      // Overridden so the reply is parsed as JSON, which the cast to ZWebServiceResponseJSON below
      // relies on.
      @Override
      protected IZWebServiceResponse deserialize(String response) throws Exception {
        return new ZWebServiceResponseJSON().decode(response);
      }
    };
    ws.addParameterInjector();
    ws.addParameterInjector(StringParameterInjector.get("pDMSID", String.valueOf(user.getImgDmsId())));
    ws.execute(error);
    if (!error.isAllOk())
      return;
    // Initializes the DMS configuration on first use, so getFilesDir returns a folder before the
    // file is written.
    if (DmsConfig.get().getFilesDir() == null)
      DmsConfig.get().initialize(context);
    // For image DMS id 42 the file is named "user_img_42"; a later download of the same id
    // overwrites that file.
    String fileName = "user_img_" + user.getImgDmsId();
    try {
      JSONObject payload = ((ZWebServiceResponseJSON) ws.getResponseObject()).getPayload();
      byte[] content = Base64.decode(payload.getString("content"), Base64.DEFAULT);
      try (FileOutputStream out = new FileOutputStream(new File(DmsConfig.get().getFilesDir(), fileName))) {
        out.write(content);
      }
    } catch (IOException | org.json.JSONException | IllegalArgumentException e) {
      error.addError(e);
      return;
    }
    DbStatement st = DbContext.get().createStatement();
    // to_download is 0 because the file is already on disk; replace into overwrites any existing
    // row that clashes on a unique key.
    st.setSqlString("replace into dms_documents(dms_id, user_id, local_file, to_download) values(?, ?, ?, 0)");
    // The bind indexes 1 to 3 follow the placeholder order of the statement.
    st.bind(user.getImgDmsId(), 1, error).bind(user.getUserId(), 2, error).bind(fileName, 3, error);
    st.executeUpdateDelete(error);
  }
}

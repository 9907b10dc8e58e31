package com.renvalor.zobjects.dms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.attachments.AttachmentData;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hruilib.services.DmsDownloadService;
import com.renvalor.zinterfaces.dms.IZDms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * A DMS document of a user, one row of the dms_documents table. Its payload is a file under the
 * DMS files folder (local_file, empty until downloaded); to_download marks the documents that the
 * DMS download has to fetch.
 */
public class ZDms implements IZDms {
  private int dms_id;
  private int user_id;
  private String local_file = "";
  private boolean to_download;
  /** Name of the picked or known file, shown for the document. */
  private String file_name = "";
  /** Who created a local entry (not stored), for its upload. */
  private String originator;

  public ZDms() {}

  /**
   * Reads the entry dmsId of userId. A missing entry keeps the two ids, so it can still be marked
   * for download; it is an error only with mustExist.
   */
  public boolean get(int dmsId, int userId, boolean mustExist, errorInfo err) {
    dms_id = dmsId;
    user_id = userId;
    local_file = "";
    to_download = false;
    DbSelect sel = DbContext.get().createSelect();
    sel.setSqlString("select local_file, to_download, file_name from dms_documents where dms_id = ? and user_id = ?");
    sel.setParameter(dmsId, 0).setParameter(userId, 1);
    boolean found = sel.select(err);
    if (found) {
      local_file = sel.getValue(0, local_file);
      to_download = sel.getValue(1, to_download);
      String stored = sel.getValue(2, "");
      if (!StringUtilities.isEmpty(stored)) file_name = stored;
    } else if (mustExist && err.isAllOk()) {
      err.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.dms_document_not_found, dmsId));
    }
    return found;
  }

  /** The downloaded payload, or null while it is not on the device. */
  public File getDocumentFile() {
    File dir = DmsConfig.get().getFilesDir();
    if (dir == null || StringUtilities.isEmpty(local_file)) return null;
    File f = new File(dir, local_file);
    return f.isFile() ? f : null;
  }

  /**
   * Marks the document for the DMS download; unless force, a payload already on the device is
   * kept and nothing is marked. With a context, the DMS download starts.
   */
  public void markToDownload(Context appCtx, boolean force) {
    if (!to_download && (force || getDocumentFile() == null)) {
      DbStatement st = DbContext.get().createStatement();
      st.setSqlString("replace into dms_documents(dms_id, user_id, local_file, to_download, file_name) values(?, ?, ?, 1, ?)");
      errorInfo err = new errorInfo();
      st.bind(dms_id, 1, err).bind(user_id, 2, err).bind(local_file, 3, err).bind(file_name, 4, err);
      to_download = st.executeUpdateDelete(err) > 0;
    }
    if (to_download && appCtx != null) DmsDownloadService.start(appCtx);
  }

  @Override
  public int getId() { return dms_id; }

  public String getOriginator() { return originator; }

  @Override
  public boolean isImage() { return MimeTypesUtils.isImageMimeType(getMimeType()); }

  @Override
  public Drawable getMimeTypePlaceholder(Context context, Drawable defaultPlaceholder) {
    String mime = getMimeType();
    int res = MimeTypesUtils.isPdfMimeType(mime) ? R.drawable.zdms_placeholder_pdf
        : MimeTypesUtils.isVideoMimeType(mime) ? R.drawable.zdms_placeholder_video
        : MimeTypesUtils.isTextMimeType(mime) || MimeTypesUtils.isDocumentMimeType(mime) ? R.drawable.zdms_placeholder_document : 0;
    return res != 0 ? ContextCompat.getDrawable(context, res) : defaultPlaceholder;
  }

  /** MIME type from the extension of the local file or else of the file name; "" if unknown. */
  private String getMimeType() {
    String name = StringUtilities.isEmpty(local_file) ? file_name : local_file;
    int dot = name.lastIndexOf('.');
    String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    return mime != null ? mime : "";
  }

  /**
   * Stores data as a new entry of userId that the server does not know yet: its id is negative,
   * below every other entry's.
   */
  public boolean createLocalEntry(int userId, String originator, AttachmentData data, errorInfo err) throws IOException {
    DbSelect sel = DbContext.get().createSelect();
    sel.setSqlString("select min(dms_id) from dms_documents");
    int min = sel.select(err) ? sel.getValue(0, 0) : 0;
    if (!err.isAllOk()) return false;
    user_id = userId;
    this.originator = originator;
    file_name = data.getFileName() + (StringUtilities.isEmpty(data.getExtension()) ? "" : "." + data.getExtension());
    saveDmsPayload(Math.min(min, 0) - 1, data.getBytes(), data.getExtension(), err);
    return err.isAllOk();
  }

  @Override
  public String getFileName() { return file_name; }

  /** True when the payload is on the device. */
  @Override
  public boolean hasValidFile() { return getDocumentFile() != null; }

  public boolean checkDocumentAvailable() { return hasValidFile(); }

  /** The entry dmsId of the user named username, created (not yet downloaded) when missing. */
  public static ZDms factoryKnownDmsEntry(long dmsId, String fileName, String username, errorInfo err) {
    ZDms dms = new ZDms();
    dms.createKnownDmsEntry((int) dmsId, fileName, username, err);
    return dms;
  }

  /** Reads the entry dmsId of the user named username, inserting it when missing. */
  public boolean createKnownDmsEntry(int dmsId, String fileName, String username, errorInfo err) {
    file_name = fileName != null ? fileName : "";
    if (get(dmsId, HRUser.getUserIdByName(username, err), false, err) || !err.isAllOk()) return err.isAllOk();
    DbStatement st = DbContext.get().createStatement();
    st.setSqlString("insert into dms_documents(dms_id, user_id, local_file, to_download, file_name) values(?, ?, '', 0, ?)");
    st.bind(dms_id, 1, err).bind(user_id, 2, err).bind(file_name, 3, err);
    st.executeUpdateDelete(err);
    return err.isAllOk();
  }

  /** Writes the downloaded payload of entry dmsId as its local file and records it. */
  public void saveDmsPayload(int dmsId, byte[] payload, String ext, errorInfo err) {
    File dir = DmsConfig.get().getFilesDir();
    String name = "dms_" + user_id + "_" + dmsId + (StringUtilities.isEmpty(ext) ? "" : "." + ext.replace(".", ""));
    try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
      out.write(payload);
    } catch (IOException e) {
      err.addError(e);
      return;
    }
    DbStatement st = DbContext.get().createStatement();
    st.setSqlString("replace into dms_documents(dms_id, user_id, local_file, to_download, file_name) values(?, ?, ?, 0, ?)");
    st.bind(dmsId, 1, err).bind(user_id, 2, err).bind(name, 3, err).bind(file_name, 4, err);
    if (st.executeUpdateDelete(err) > 0) {
      dms_id = dmsId;
      local_file = name;
      to_download = false;
    }
  }
}

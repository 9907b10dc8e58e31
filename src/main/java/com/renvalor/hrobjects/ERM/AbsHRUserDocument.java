package com.renvalor.hrobjects.ERM;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.dao.HRUserDocumentDAO;
import com.renvalor.zinterfaces.dms.IZDms;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A document sent to the user, as shown in the document lists. The payload is, by payload type,
 * embedded text, a URL, a web-service download or a DMS document.
 */
public abstract class AbsHRUserDocument extends HRUserDocumentDAO implements IHRDocument {
  private IZDms dmsItem;

  /** Prefix of the local payload files of this kind of document. */
  protected abstract String getFilePrefix();

  @Override
  public int getPayloadType() { return payload_type; }

  @Override
  public String getTitle(Context ctx) { return item_title; }

  @Override
  public String getSubTitle(Context ctx) {
    return item_date.isZero() ? "" : ctx.getString(R.string.published_on, item_date.getDate().toShortString());
  }

  @Override
  public boolean isRead() { return is_read; }

  @Override
  public IZDms getDmsItem() { return dmsItem; }

  public void setDmsItem(IZDms dmsItem) { this.dmsItem = dmsItem; }

  @Override
  public ErrorLevel getErrorLevel() { return ErrorLevel.NONE; }

  @Override
  public String getEmbeddedPayload() {
    return payload_type == PAYLOAD_TYPE_EMBEDDED || payload_type == PAYLOAD_TYPE_URL ? payload : "";
  }

  @Override
  public String getDownloadURL() {
    return payload_type == PAYLOAD_TYPE_URL || payload_type == PAYLOAD_TYPE_WEBSERVICE ? payload : "";
  }

  @Override
  public String getExternalLink() { return payload_type == PAYLOAD_TYPE_EXTERNAL ? payload : ""; }

  @Override
  public boolean canArchive() { return !is_archived; }

  /**
   * Local copy of a URL or web-service payload; null for the other payload types. A web-service
   * payload is saved with the extension of the reply, so the one saved is looked for first.
   */
  @Override
  public File getLocalFileReference() {
    File dir = DmsConfig.get().getFilesDir();
    if (dir == null || (payload_type != PAYLOAD_TYPE_URL && payload_type != PAYLOAD_TYPE_WEBSERVICE)) return null;
    String name = getFilePrefix() + "_" + user_id + "_" + item_id + ".";
    String ext = MimeTypeMap.getFileExtensionFromUrl(payload);
    if (StringUtilities.isEmpty(ext) || payload_type == PAYLOAD_TYPE_WEBSERVICE) {
      String[] saved = dir.list((d, n) -> n.startsWith(name) && n.indexOf('.', name.length()) < 0);
      ext = saved != null && saved.length > 0 ? saved[0].substring(name.length()) : StringUtilities.isEmpty(ext) ? "pdf" : ext;
    }
    return new File(dir, name + ext);
  }

  @Override
  public int getDmsId() { return dms_id; }

  @Override
  public String getMimeType() {
    if (payload_type == PAYLOAD_TYPE_EMBEDDED) return "text/html";
    File f = dmsItem != null ? dmsItem.getDocumentFile() : getLocalFileReference();
    String type = f != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(f.getName())) : null;
    return type != null ? type : "application/pdf";
  }

  @Override
  public String getFilterTarget() { return item_title; }

  /** Stores the local read / archived state and tells the observers of the table. */
  public boolean saveLocalState(errorInfo err) {
    boolean done = doUpdate(err);
    if (err.isAllOk()) ObservableManager.get().notifyObservers(Collections.singletonList(getTableName()));
    return done;
  }

  /** The user's documents of the table not archived, newest first, at most limit (0: all). */
  protected static <T extends AbsHRUserDocument> List<T> list(T proto, HRUser user, int limit, errorInfo err) {
    List<T> list = new ArrayList<>();
    DbIteratorContainer it = new DbIteratorContainer();
    it.setQryString(proto.getSelectString() + "where user_id = ? and is_archived = 0 order by item_date desc, item_id desc"
        + (limit > 0 ? " limit " + limit : ""));
    DbQuery qry = it.getStmtIterate();
    qry.setParameter(user.getUserId(), 0);
    T item = proto;
    while (err.isAllOk()) {
      @SuppressWarnings("unchecked") T next = (T) item.iterateOnNew(it, err);
      if (next == null) break;
      list.add(next);
      item = next;
    }
    return list;
  }
}

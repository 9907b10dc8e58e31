/*
 * Runs on the IntentService worker thread. It first reads, from the local database, the ids of the
 * logged user's documents flagged to_download. Then, for each id, it calls the download web
 * service, loads the local ZDms record and saves the received bytes and extension. Each document
 * has its own errorInfo, so one failure neither stops nor taints the rest, and only successful ids
 * are collected. When at least one succeeded, observers of the dms_documents target are notified
 * and a local broadcast carries those ids as an int array.
 */
package com.renvalor.hruilib.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.webservices.HRWS_DMS_DocumentDownload;
import com.renvalor.zcontrolslib.attachmentsselector.AttachmentsImagesView;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Downloads the logged user's DMS documents marked to download (ZDms.markToDownload), one by one;
 * a failed one stays marked for the next run. Observers of dms_documents and the local broadcast
 * END_DEQUEUE_DMS (extra downloadedDocumentsIds) are told of the new files.
 */
public class DmsDownloadService extends IntentService {
  /**
   * Target name passed to ObservableManager; observers registered for it are told after a run that
   * downloaded something.
   */
  public static final String DMS_DOCUMENTS_TARGET = "dms_documents";
  public static final String END_DEQUEUE_DMS = "com.renvalor.dmslib.END_DEQUEUE_DMS";

  public DmsDownloadService() {
    super("DmsDownloadService");
  }

  /**
   * Each call queues one intent; IntentService handles queued intents one at a time on its worker
   * thread.
   */
  public static void start(Context context) {
    context.startService(new Intent(context, DmsDownloadService.class));
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    HRUser user = HRAppBasket.get().getLoggedUser();
    // A user id of zero or less means nobody is logged in, so nothing is downloaded.
    if (user.getUserId() <= 0) return;
    // DMS file storage is set up here when it has not been set up yet, so payloads have a place to
    // be saved.
    if (DmsConfig.get().getFilesDir() == null) DmsConfig.get().initialize(this);
    errorInfo err = new errorInfo();
    List<Integer> ids = new ArrayList<>();
    DbQuery q = DbSelector.get().createQuery();
    q.setSqlString("select dms_id from dms_documents where user_id = ? and to_download = 1");
    q.setParameter(user.getUserId(), 0);
    // If the query cannot be opened, the run ends without any notification or log entry.
    if (!q.open(err)) return;
    while (q.ReadNext(err) == DbQuery.QueryStatus.Ready) ids.add(q.getValue(0, 0));
    q.close(err);
    List<Integer> downloaded = new ArrayList<>();
    for (int id : ids) {
      errorInfo e = new errorInfo();
      HRWS_DMS_DocumentDownload ws = new HRWS_DMS_DocumentDownload();
      ws.PrepareCall(id, e);
      // Each step runs only while e is still all OK, so a failed prepare skips the call, the
      // record lookup and the save.
      if (e.isAllOk()) ws.ExecuteWebserviceMobile(e);
      ZDms dms = new ZDms();
      // The payload is saved only when the local record for this id and user can be loaded.
      if (e.isAllOk() && dms.get(id, user.getUserId(), true, e)) dms.saveDmsPayload(id, ws.getDocBytes(), ws.getDocExt(), e);
      if (e.isAllOk()) downloaded.add(id);
      else Logger.LogDebug("DmsDownloadService", "DMS document %1$d not downloaded: %2$s", id, e.toString());
    }
    if (downloaded.isEmpty()) return;
    ObservableManager.get().notifyObservers(Collections.singletonList(DMS_DOCUMENTS_TARGET));
    // The broadcast extra is an int array, so the boxed Integer list is copied into one.
    int[] done = new int[downloaded.size()];
    for (int i = 0; i < done.length; i++) done[i] = downloaded.get(i);
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(END_DEQUEUE_DMS).putExtra(AttachmentsImagesView.DOWNLOADED_DOCUMENTS_IDS, done));
  }
}

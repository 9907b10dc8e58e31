/*
 * A single shared loader (get) runs every load request in turn on one background thread. If the
 * item has no local file yet but has a download URL and a target file, the image is first
 * downloaded there. A bitmap is then read through the item, with IMAGE_SIZE as both width and
 * height, and posted to the main thread. invalidateQueue replaces the executor, so later load
 * calls go to a new thread.
 */
package com.renvalor.hruilib.ERM.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.renvalor.commoninterfaces.images.IImgLoaderItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the preview images of the company communications: downloads the image once into its local
 * file, then shows it in the ImageView if the view still carries the tag of that image (rows are
 * recycled). Requests run one at a time; invalidateQueue drops those not started yet.
 */
public class HRCommunicationsImgLoader {
  /**
   * Passed as both the width and the height to getCachedImage.
   */
  private static final int IMAGE_SIZE = 512;
  private static HRCommunicationsImgLoader instance;

  private ExecutorService queue = Executors.newSingleThreadExecutor();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Created lazily under the class lock, so concurrent first callers get the same instance.
   */
  public static synchronized HRCommunicationsImgLoader get() {
    if (instance == null) instance = new HRCommunicationsImgLoader();
    return instance;
  }

  public synchronized void invalidateQueue() {
    // shutdownNow also interrupts the task that is running. The swap happens under the same lock
    // as load, so no request is handed to the executor just shut down.
    queue.shutdownNow();
    queue = Executors.newSingleThreadExecutor();
  }

  public synchronized void load(Context context, final IImgLoaderItem item, final ImageView view, final String tag) {
    // The application context is kept instead of the caller's, so a queued task does not hold on
    // to an activity.
    final Context appContext = context.getApplicationContext();
    queue.execute(() -> {
      if (!item.existLocalFile() && !StringUtilities.isEmpty(item.getDownloadURL()) && item.getLocalFile() != null) {
        download(item.getDownloadURL(), item.getLocalFile());
      }
      final Bitmap bitmap = item.getCachedImage(appContext, IMAGE_SIZE, IMAGE_SIZE);
      if (bitmap != null) {
        mainHandler.post(() -> {
          // The tag check runs on the main thread just before the image is set, so a row recycled
          // for another image in the meantime is left unchanged.
          if (tag.equals(view.getTag())) view.setImageBitmap(bitmap);
        });
      }
    });
  }

  private static void download(String url, File target) {
    // Bytes go to a ".part" file first and are renamed onto target only after the whole stream is
    // copied, so target appears only once the copy is complete. On any exception, or if the rename
    // fails, the partial file is deleted.
    File tmp = new File(target.getPath() + ".part");
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setInstanceFollowRedirects(true);
      try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream; the loop also stops on a read of 0.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
      } finally {
        conn.disconnect();
      }
      if (!tmp.renameTo(target)) tmp.delete();
    } catch (Exception e) {
      tmp.delete();
      Logger.Log(e);
    }
  }
}

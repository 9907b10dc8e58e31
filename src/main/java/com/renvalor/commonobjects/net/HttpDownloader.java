package com.renvalor.commonobjects.net;

import com.renvalor.commonobjects.error.errorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file with an HTTP GET. The body goes to a ".part" file that replaces the
 * target only when it is complete, so a failed download leaves no partial file behind.
 */
public class HttpDownloader {

  private static final int TIMEOUT_MS = 30000;
  private static final int MAX_REDIRECTS = 5;

  private String downloadUrl;
  private boolean allowRedirect;

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  /** Whether 3xx answers are followed (also from http to https and back). */
  public void setAllowRedirect(boolean allowRedirect) {
    this.allowRedirect = allowRedirect;
  }

  /** Returns false, with the reason added to err, when the file could not be downloaded. */
  public boolean downloadFile(File target, errorInfo err) {
    File part = new File(target.getPath() + ".part");
    HttpURLConnection conn = null;
    try {
      URL url = new URL(downloadUrl);
      for (int redirects = 0; ; redirects++) {
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setInstanceFollowRedirects(false);
        int code = conn.getResponseCode();
        String location = conn.getHeaderField("Location");
        if (allowRedirect && code >= 300 && code < 400 && location != null && redirects < MAX_REDIRECTS) {
          url = new URL(url, location);
          conn.disconnect();
          continue;
        }
        if (code != HttpURLConnection.HTTP_OK) {
          err.addError("HTTP " + code + " downloading " + downloadUrl);
          return false;
        }
        break;
      }
      File dir = target.getParentFile();
      if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
        err.addError("cannot create " + dir);
        return false;
      }
      try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
          out.write(buf, 0, n);
        }
      }
      if (!part.renameTo(target)) {
        err.addError("cannot write " + target);
        return false;
      }
      return true;
    } catch (IOException e) {
      err.addError(e);
      return false;
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
      part.delete();
    }
  }
}

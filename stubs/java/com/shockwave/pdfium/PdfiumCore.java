// Stand-in for the PDF renderer of com.github.mhiew:pdfium-android (PdfiumCore): its native libraries are
// built for Android devices and cannot load in the JVM that runs the app under Robolectric. It reads the
// page count and page sizes (/MediaBox) of a PDF from the file and renders every page as a blank white page.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {
  private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
  private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");
  private static final AtomicLong nextDocument = new AtomicLong(1);
  /** Page sizes in points of each open document. */
  private static final Map<Long, List<float[]>> documents = new ConcurrentHashMap<>();
  private final int dpi;

  public PdfiumCore(Context context) {
    dpi = context.getResources().getDisplayMetrics().densityDpi;
  }

  public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
    try (InputStream in = new FileInputStream(fd.getFileDescriptor())) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
      PdfDocument document = newDocument(out.toByteArray(), password);
      document.parcelFileDescriptor = fd;
      return document;
    }
  }

  /**
   * The password is ignored, unlike PdfiumCore, which uses it to open encrypted files.
   */
  public PdfDocument newDocument(byte[] data, String password) throws IOException {
    String text = new String(data, StandardCharsets.ISO_8859_1);
    if (!text.startsWith("%PDF")) throw new IOException("file not in PDF format or corrupted");
    List<float[]> pages = new ArrayList<>();
    Matcher page = PAGE.matcher(text);
    while (page.find()) {
      int start = Math.max(0, text.lastIndexOf(" obj", page.start())), end = text.indexOf("endobj", page.end());
      Matcher box = MEDIA_BOX.matcher(text.substring(start, end < 0 ? text.length() : end));
      if (!box.find()) box = MEDIA_BOX.matcher(text);
      pages.add(box.find(0) ? new float[] {Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
          Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))} : new float[] {612, 792});
    }
    if (pages.isEmpty()) throw new IOException("file not in PDF format or corrupted");
    PdfDocument document = new PdfDocument();
    document.mNativeDocPtr = nextDocument.getAndIncrement();
    documents.put(document.mNativeDocPtr, pages);
    return document;
  }

  public int getPageCount(PdfDocument doc) {
    return documents.get(doc.mNativeDocPtr).size();
  }

  public long openPage(PdfDocument doc, int pageIndex) {
    doc.mNativePagesPtr.put(pageIndex, (long) pageIndex);
    return pageIndex;
  }

  /** The page's size in pixels at the screen's density. */
  public Size getPageSize(PdfDocument doc, int index) {
    float[] points = documents.get(doc.mNativeDocPtr).get(index);
    return new Size(Math.round(points[0] * dpi / 72), Math.round(points[1] * dpi / 72));
  }

  public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY,
      boolean renderAnnot) {
    // The region and renderAnnot arguments are ignored and the whole bitmap is filled, unlike
    // PdfiumCore, which draws only into the given area.
    bitmap.eraseColor(Color.WHITE);
  }

  public void closeDocument(PdfDocument doc) {
    documents.remove(doc.mNativeDocPtr);
    doc.mNativePagesPtr.clear();
  }

  public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
    // Every field stays unset here, unlike PdfiumCore, which fills it from the document's
    // metadata.
    return new PdfDocument.Meta();
  }

  public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
    // Always empty, unlike PdfiumCore, which returns the document's bookmarks.
    return Collections.emptyList();
  }

  public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
    return Collections.emptyList();
  }

  /** Maps a rectangle in page points (origin bottom left) to the device area of the page. */
  public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY, int rotate, RectF coords) {
    float[] points = documents.get(doc.mNativeDocPtr).get(pageIndex);
    // rotate is ignored, unlike PdfiumCore, which applies it.
    float sx = sizeX / points[0], sy = sizeY / points[1];
    return new RectF(startX + coords.left * sx, startY + (points[1] - coords.top) * sy,
        startX + coords.right * sx, startY + (points[1] - coords.bottom) * sy);
  }
}

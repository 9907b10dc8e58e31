package com.renvalor.commonobjects.attachments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Policy for one attachment type in a context. Option "max_size" ("500KB", "2MB" or bytes) limits
 * the stored size: larger images are re-encoded smaller as JPEG, other content is refused.
 */
public class AttachmentHandler {
  private static final int MAX_SHRINK_STEPS = 6;
  private final String type;
  private final Map<String, String> options;

  AttachmentHandler(String type, Map<String, String> options) {
    this.type = type;
    this.options = options;
  }

  public Set<String> getAllowedInputMimeTypes() {
    return MimeTypesUtils.getAllowedInputMimeTypes(type);
  }

  /** The content to store for data (data itself or a smaller copy); null with an error in err. */
  public AttachmentData handle(AttachmentData data, errorInfo err) throws IOException {
    if (!MimeTypesUtils.isAllowedMimeType(type, data.getMimeType())) {
      err.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.attachment_type_not_allowed, data.getMimeType()));
      return null;
    }
    long max = getMaxSize();
    if (max <= 0 || data.getSize() <= max) return data;
    byte[] bytes = MimeTypesUtils.TYPE_IMAGE.equals(type) ? shrinkImage(data.getBytes(), max) : null;
    if (bytes == null) {
      err.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.attachment_too_large, options.get("max_size")));
      return null;
    }
    return new AttachmentData(new ByteArrayInputStream(bytes), "image/jpeg", data.getFileName(), "jpg");
  }

  /** The "max_size" option in bytes, 0 when unset or unreadable. */
  private long getMaxSize() {
    String v = options.get("max_size");
    if (v == null) return 0;
    v = v.trim().toUpperCase(Locale.ROOT);
    long unit = v.endsWith("KB") ? 1024 : v.endsWith("MB") ? 1024 * 1024 : 1;
    try {
      return Long.parseLong(unit == 1 ? v : v.substring(0, v.length() - 2).trim()) * unit;
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** JPEG of the image scaled down until it fits max bytes; null if it cannot be decoded or fit. */
  private static byte[] shrinkImage(byte[] image, long max) {
    Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
    if (bmp == null) return null;
    byte[] out = image;
    for (int i = 0; i < MAX_SHRINK_STEPS && out.length > max; i++) {
      if (i > 0) {
        double f = Math.max(0.5, Math.sqrt((double) max / out.length) * 0.95);
        bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * f)), Math.max(1, (int) (bmp.getHeight() * f)), true);
      }
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      bmp.compress(Bitmap.CompressFormat.JPEG, 85, bos);
      out = bos.toByteArray();
    }
    return out.length <= max ? out : null;
  }
}

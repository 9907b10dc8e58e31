package com.renvalor.commonobjects.attachments;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/** A picked attachment: its content (read from the stream once, on first use) and description. */
public class AttachmentData {
  private InputStream stream;
  private byte[] bytes;
  private final String mimeType;
  private final String fileName;
  private final String extension;

  public AttachmentData(InputStream stream, String mimeType, String fileName, String extension) {
    this.stream = stream;
    this.mimeType = mimeType;
    this.fileName = fileName;
    this.extension = extension;
  }

  /** The whole content; the stream is read and closed the first time. */
  public synchronized byte[] getBytes() throws IOException {
    if (bytes == null) {
      try (InputStream in = stream) {
        bytes = StreamUtils.readBytes(in);
      }
      stream = null;
    }
    return bytes;
  }

  /** Size in bytes; 0 when the content cannot be read. */
  public long getSize() {
    try {
      return getBytes().length;
    } catch (IOException e) {
      Logger.Log(e);
      return 0;
    }
  }

  public String getMimeType() { return mimeType; }

  public String getFileName() { return fileName; }

  public String getExtension() { return extension; }
}

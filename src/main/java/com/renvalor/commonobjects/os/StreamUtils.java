/*
 * Byte-stream helpers: readBytes drains a stream into memory through copy, which writes chunks of
 * up to 8192 bytes until end of stream.
 */
package com.renvalor.commonobjects.os;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
  /** Reads the stream to its end and closes it. */
  public static byte[] readBytes(InputStream in) throws IOException {
    // The try-with-resources closes the caller's stream even when copy throws.
    try (InputStream input = in) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      copy(input, out);
      return out.toByteArray();
    }
  }

  static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer)) != -1) {
      out.write(buffer, 0, n);
    }
  }
}

/*
 * Compresses and decompresses whole byte arrays in memory with zlib deflate, reading output
 * through an 8 KB buffer and releasing the native resources with end().
 */
package com.renvalor.commonobjects.compression;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib (deflate) compression of byte arrays, as used by the "zip:" web-service payloads.
 */
public class zcompress {

  public static byte[] compress(byte[] data) {
    Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
    deflater.setInput(data);
    deflater.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    // Because finish() was called, deflate is repeated until all pending output is flushed.
    while (!deflater.finished())
      out.write(buffer, 0, deflater.deflate(buffer));
    deflater.end();
    return out.toByteArray();
  }

  public static byte[] decompress(byte[] data) throws DataFormatException {
    Inflater inflater = new Inflater();
    inflater.setInput(data);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    try {
      while (!inflater.finished()) {
        int n = inflater.inflate(buffer);
        // No output while the inflater needs input or a preset dictionary means the data ended
        // early or cannot be inflated here. Without this check the loop would never end.
        if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
          throw new DataFormatException("truncated compressed data");
        out.write(buffer, 0, n);
      }
    } finally {
      // Runs on failure too, so the inflater's native memory is released.
      inflater.end();
    }
    return out.toByteArray();
  }
}

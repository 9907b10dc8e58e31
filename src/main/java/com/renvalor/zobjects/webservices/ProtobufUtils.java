package com.renvalor.zobjects.webservices;

import android.util.Base64;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.compression.zcompress;

import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;

/**
 * Protobuf messages as web-service text: Base64 of the message bytes, or "zip:" + Base64 of the
 * zcompress-ed bytes.
 */
public class ProtobufUtils {
  private static final String ZIP_PREFIX = "zip:";

  public static String serialize(GeneratedMessageV3 message, boolean compress) {
    byte[] bytes = message.toByteArray();
    return compress
        ? ZIP_PREFIX + Base64.encodeToString(zcompress.compress(bytes), Base64.NO_WRAP)
        : Base64.encodeToString(bytes, Base64.NO_WRAP);
  }

  public static boolean isPayloadCompressed(String raw) {
    return raw.startsWith(ZIP_PREFIX);
  }

  /** The message bytes of a serialized text, ready for parseFrom. */
  public static byte[] pre_deserialize(String raw) throws DataFormatException {
    if (isPayloadCompressed(raw))
      return zcompress.decompress(Base64.decode(raw.substring(ZIP_PREFIX.length()).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
    return Base64.decode(raw.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
  }
}

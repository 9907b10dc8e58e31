// Stand-in for the customer's HR server: encodes JSON-like values as protobuf google.protobuf.Struct bytes.
package com.renvalor.stub.hrserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

final class Proto {

  /** Struct { map<string, Value> fields = 1; } */
  static byte[] struct(Map<?, ?> m) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Map.Entry<?, ?> e : m.entrySet()) {
      ByteArrayOutputStream entry = new ByteArrayOutputStream();
      field(entry, 1, String.valueOf(e.getKey()).getBytes(StandardCharsets.UTF_8));
      field(entry, 2, value(e.getValue()));
      field(out, 1, entry.toByteArray());
    }
    return out.toByteArray();
  }

  /** Value { null_value = 1; number_value = 2; string_value = 3; bool_value = 4; struct_value = 5; list_value = 6; } */
  private static byte[] value(Object v) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (v == null) {
      out.write(1 << 3);
      out.write(0);
    } else if (v instanceof Boolean) {
      out.write(4 << 3);
      out.write((Boolean) v ? 1 : 0);
    } else if (v instanceof Number) {
      out.write(2 << 3 | 1);
      long bits = Double.doubleToLongBits(((Number) v).doubleValue());
      for (int i = 0; i < 8; i++) out.write((int) (bits >>> (8 * i)));
    } else if (v instanceof Map) {
      field(out, 5, struct((Map<?, ?>) v));
    } else if (v instanceof List) {
      ByteArrayOutputStream list = new ByteArrayOutputStream();
      for (Object item : (List<?>) v) field(list, 1, value(item));
      field(out, 6, list.toByteArray());
    } else {
      // Any other object, such as a Character or a date, goes out as a string_value of its
      // String.valueOf text. Protobuf's Value has no such fallback and holds only the six kinds
      // listed above.
      field(out, 3, String.valueOf(v).getBytes(StandardCharsets.UTF_8));
    }
    return out.toByteArray();
  }

  static void field(ByteArrayOutputStream out, int number, byte[] data) {
    varint(out, number << 3 | 2);
    varint(out, data.length);
    out.write(data, 0, data.length);
  }

  static void varint(ByteArrayOutputStream out, long v) {
    while ((v & ~0x7FL) != 0) {
      out.write((int) (v & 0x7F | 0x80));
      v >>>= 7;
    }
    out.write((int) v);
  }
}
